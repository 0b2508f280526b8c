// Stand-in for AppLovin's ad service: once the SDK is initialised with a key that was set up, a
// load for a zone set up for that key (or a banner size) fills; otherwise it fails with
// AppLovin's no-fill code. Answers arrive on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private static final int NO_FILL = 204;
    private static long nextAdId = 1;
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(sdk.zones != null && sdk.zones.contains(zoneId), listener);
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size != null && sdk.zones != null, listener);
    }

    private void load(final boolean fills, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                listener.adReceived(new AppLovinAd(nextAdId++));
            } else {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
