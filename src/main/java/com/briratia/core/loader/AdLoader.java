package com.briratia.core.loader;

import android.content.Context;

import com.briratia.AdError;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network work one task at a time, off the main thread.
 */
public final class AdLoader {
    private static AdLoader instance;
    /**
     * One thread: loads run one after another in submission order, so a slow request delays the
     * next.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdLoader() {
    }

    /**
     * One loader per process; the context is not kept.
     */
    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void enqueue(Runnable task) {
        executor.execute(task);
    }

    /**
     * The error a network answer carries, or null when it has none.
     */
    public static AdError errorOf(JSONObject response) {
        String error = response.optString("error");
        // The field must hold the exact name of an AdError constant; an empty or missing field
        // means no error.
        return error.isEmpty() ? null : AdError.valueOf(error);
    }
}
