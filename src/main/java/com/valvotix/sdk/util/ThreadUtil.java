/*
 * Runs work either on a shared background pool or on the main thread, now or after a delay.
 */
package com.valvotix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so there is no fixed limit on
     * concurrent background tasks.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Each call makes a new Handler, but all of them post to the main looper, so posts still
        // run in the order made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
