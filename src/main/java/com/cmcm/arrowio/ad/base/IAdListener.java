package com.cmcm.arrowio.ad.base;

/**
 * What the game hears from an ad: an interstitial shown or closed, a video started or completed.
 */
public interface IAdListener {

    void onInterstitialShow();

    void onInterstitialClose();

    void onVideoStarted();

    /**
     * Called at the end of a video, skipped or not; the flag tells which.
     */
    void onVideoCompleted(boolean skipped);
}
