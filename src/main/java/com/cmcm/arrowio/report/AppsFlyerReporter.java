/*
 * Sends a close_ad event to AppsFlyer with the ad type as its only value, passing the given
 * context through to logEvent.
 */
package com.cmcm.arrowio.report;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's ad events to the attribution SDK.
 */
public class AppsFlyerReporter {

    public static final String EVENT_CLOSE_AD = "close_ad";

    public static void reportCloseAd(Context context, String adType) {
        Map<String, Object> values = new HashMap<>();
        values.put("ad_type", adType);
        AppsFlyerLib.getInstance().logEvent(context, EVENT_CLOSE_AD, values);
    }
}
