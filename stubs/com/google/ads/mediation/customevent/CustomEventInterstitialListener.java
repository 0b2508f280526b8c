// Stand-in for Google Mobile Ads: how an interstitial custom event reports back to mediation.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
