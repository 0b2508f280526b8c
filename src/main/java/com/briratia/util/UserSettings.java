/*
 * Stores the user's consent and the network-assigned AB test in one private SharedPreferences file
 * opened through the application context. Writes use apply, so they reach disk in the background
 * while reads made right after already see the new value.
 */
package com.briratia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices and the AB test the network put the user in, kept across runs.
 */
public final class UserSettings {
    public static final int CONSENT_UNKNOWN = -1;
    private static final String PREFS = "etap_user_settings";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_AB_ON = "ab_on";
    private static final String KEY_AB_ID = "ab_id";

    private UserSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setConsent(Context context, boolean granted) {
        // Consent is kept as an int so an absent key can mean never asked, apart from 0 for
        // revoked.
        prefs(context).edit().putInt(KEY_CONSENT, granted ? 1 : 0).apply();
    }

    /**
     * @return 1 granted, 0 revoked, CONSENT_UNKNOWN when the user was never asked
     */
    public static int getConsent(Context context) {
        return prefs(context).getInt(KEY_CONSENT, CONSENT_UNKNOWN);
    }

    public static void setAbTest(Context context, boolean on, String abId) {
        prefs(context).edit().putBoolean(KEY_AB_ON, on).putString(KEY_AB_ID, abId).apply();
    }

    public static boolean isAbSwitchOn(Context context) {
        // Off until setAbTest has stored a value.
        return prefs(context).getBoolean(KEY_AB_ON, false);
    }

    public static String getAbId(Context context) {
        return prefs(context).getString(KEY_AB_ID, "");
    }
}
