// Stand-in for the AdColony SDK: a request for a zone that was passed to configure (with a
// non-empty app id) fills; any other zone is not filled. Answers arrive on the main thread.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static AdColonyAppOptions appOptions;
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        zones.clear();
        appOptions = options;
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        for (String zone : zoneIds) {
            if (!TextUtils.isEmpty(zone)) {
                zones.add(zone);
            }
        }
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        final boolean known = zones.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (known) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return known;
    }
}
