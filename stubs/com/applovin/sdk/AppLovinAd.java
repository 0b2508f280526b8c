// Stand-in for an ad that AppLovin delivered.
package com.applovin.sdk;

public class AppLovinAd {
    private final long adId;

    AppLovinAd(long adId) {
        this.adId = adId;
    }

    public long getAdIdNumber() {
        return adId;
    }
}
