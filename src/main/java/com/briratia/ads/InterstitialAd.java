package com.briratia.ads;

public interface InterstitialAd {
    String getPlacementId();

    /**
     * Check before show(). An ad that has been shown once does not show again.
     */
    boolean isAdLoaded();

    /**
     * Releases the ad and its listener.
     */
    void onDestory();

    /**
     * Opens the ad screen; an ad shows once.
     */
    void show();
}
