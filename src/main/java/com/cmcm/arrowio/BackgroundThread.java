package com.cmcm.arrowio;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared worker thread for the app's slow jobs, run in the order they are posted.
 */
public class BackgroundThread {

    private static Handler sHandler;

    public static synchronized void post(Runnable runnable) {
        // Created on the first post and never quit; the lock keeps it to one thread.
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        sHandler.post(runnable);
    }
}
