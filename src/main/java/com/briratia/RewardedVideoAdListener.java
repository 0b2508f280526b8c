package com.briratia;

/**
 * Adds a completion callback with placement and user ids to the shared ad listener events.
 */
public interface RewardedVideoAdListener extends IAdListener {

    /**
     * Called when an ad error occurs.
     *
     * @param error Details about the error
     */
    @Override
    void onAdError(AdError error);

    /**
     * Called when the video has been completed
     */
    void onRewardedVideoCompleted(String placementId, String userId);
}
