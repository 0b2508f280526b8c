package com.ixvotec.policy.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * GDPR: whether the device is in a country where it is enforced, and whether the player agreed to
 * personalised ads.
 */
public class GDPRController {

    public static final String PREFS_NAME = "gdpr";
    public static final String KEY_AGREED_AD_STAY_INFORMED = "agreed_ad_stay_informed";

    // The EU, the EEA and the United Kingdom
    private static final List<String> ENFORCED_COUNTRIES = Arrays.asList("at", "be", "bg", "hr",
            "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu",
            "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb");

    /**
     * The SIM's country, else the locale's.
     */
    public static boolean checkIsGDPREnforcedCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso returns a lower-case ISO code, or an empty string when there is no SIM.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            // The locale's country can be empty, e.g. for a language-only locale, and then it
            // matches no entry.
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Locale country codes are upper-case, so "DE" becomes "de"; Locale.US keeps lower-casing
        // the same on every device, including Turkish ones.
        return ENFORCED_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }

    public static boolean checkIfGDPRAgreedAdStayInformed(Context context) {
        // Defaults to false, so until the player answers, consent counts as not given.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGREED_AD_STAY_INFORMED, false);
    }
}
