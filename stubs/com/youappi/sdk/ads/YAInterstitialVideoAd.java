// Stand-in for YouAPPi's interstitial video: as the interstitial, and show plays the video
// (video start, video end) before the ad ends.
package com.youappi.sdk.ads;

import java.util.Set;

public class YAInterstitialVideoAd extends YAInterstitialAd {
    public interface InterstitialVideoAdListener extends InterstitialAdListener {
        void onVideoStart(String adId);

        void onVideoEnd(String adId);

        void onVideoSkipped(String adId, int skipPosition);
    }

    public YAInterstitialVideoAd(Set<String> adUnits, String adUnitId) {
        super(adUnits, adUnitId);
    }

    public void setInterstitialVideoAdListener(InterstitialVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void play() {
        ((InterstitialVideoAdListener) listener).onVideoStart(adUnitId);
        ((InterstitialVideoAdListener) listener).onVideoEnd(adUnitId);
    }
}
