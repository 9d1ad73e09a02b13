package com.valvotix.sdk;

import com.valvotix.sdk.config.SdkConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the backend stand-in with the SDK pointed at it, and waits for callbacks. */
public final class TestServer {

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start(0);
        SdkConfig.start(RuntimeEnvironment.getApplication(), "test-key", "p1", server.url());
        return server;
    }

    /** Idles the main looper until the box is filled (5 s at most) and returns its value. */
    public static <T> T await(AtomicReference<T> box) {
        until(() -> box.get() != null);
        return box.get();
    }

    /** Idles the main looper, while the network threads answer, until done holds (5 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(5_000_000);
        }
    }
}
