// Stand-in for the WindMill ad SDK: an interstitial request for a placement and a user.
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {

    final String mPlacementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        mPlacementId = placementId;
    }
}
