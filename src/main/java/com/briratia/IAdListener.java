package com.briratia;

/**
 * Events of one ad request: the load result, then what happens to the ad once shown. Callbacks
 * arrive on the main thread.
 */
public interface IAdListener {

    /**
     * @param ad the loaded ad: EtapInterstitial, EtapNative, EtapBanner or EtapRectangleBanner,
     *           by the requested type
     */
    void onAdLoadFinish(Object ad);

    /**
     * Sent instead of onAdLoadFinish. SdkManager.search sends one or the other, never both.
     */
    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
