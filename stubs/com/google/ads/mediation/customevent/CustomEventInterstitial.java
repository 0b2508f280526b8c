// Stand-in for Google Mobile Ads: an interstitial custom event that mediation loads by class name.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {

    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
                               String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void showInterstitial();

    void destroy();
}
