// Stand-in for the WindMill ad SDK: an interstitial's load callbacks.
package com.windmill.sdk.interstitial;

import com.windmill.sdk.WindMillError;

public interface WMInterstitialAdListener {

    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadError(WindMillError error, String placementId);
}
