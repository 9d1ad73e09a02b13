package com.valvotix.sdk;

import com.valvotix.sdk.config.SdkConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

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
        long end = System.currentTimeMillis() + 5000;
        while (box.get() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return box.get();
    }
}
