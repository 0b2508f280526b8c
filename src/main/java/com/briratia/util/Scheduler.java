/*
 * Posts work onto the main looper, at once or after a delay; each call makes a fresh Handler, so
 * any thread may call it.
 */
package com.briratia.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class Scheduler {
    private Scheduler() {
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
