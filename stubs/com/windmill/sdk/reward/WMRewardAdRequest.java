// Stand-in for the WindMill ad SDK: a rewarded-video request for a placement and a user.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {

    final String mPlacementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        mPlacementId = placementId;
    }
}
