package com.briratia.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * The AB feature switches the network turned on for this app, kept across runs.
 */
public final class AbSwitches {
    private static AbSwitches instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AbSwitches(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("etap_ab_switches", Context.MODE_PRIVATE);
    }

    public static synchronized AbSwitches getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when asked with another application context, so the prefs always belong to the
        // current one.
        if (instance == null || instance.context != app) {
            instance = new AbSwitches(app);
        }
        return instance;
    }

    public boolean isOn(String key) {
        // Keys never stored read as off.
        return prefs.getBoolean(key, false);
    }

    /**
     * Replaces the switches: the keys given are on, all others off.
     */
    void update(JSONArray on) {
        // Cleared first, so keys the network dropped turn off. A null array turns every switch
        // off. apply() writes in the background.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (int i = 0; on != null && i < on.length(); i++) {
            editor.putBoolean(on.optString(i), true);
        }
        editor.apply();
    }
}
