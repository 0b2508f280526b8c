package com.briratia.core.reward;

import android.content.Context;

import com.briratia.RewardedVideoAdListener;

/**
 * A rewarded video for one placement: load it, show it when the user may watch, and the listener
 * hears of the reward.
 */
public abstract class RewardedVideoAdBase {
    protected final Context context;
    protected final String placementId;

    public RewardedVideoAdBase(Context context, String placementId) {
        // Kept as given, possibly an activity; the implementation switches to the application
        // context only when showing.
        this.context = context;
        this.placementId = placementId;
    }

    public abstract void destroy();

    public abstract String getPlacementId();

    /**
     * @return the loaded video's length in seconds, 0 when none is loaded
     */
    public abstract int getVideoDuration();

    /**
     * @return true once the loaded video was shown; it must be loaded again
     */
    public abstract boolean isAdInvalidated();

    public abstract boolean isAdLoaded();

    /**
     * The result comes through the listener, not a return value.
     */
    public abstract void loadAd();

    public abstract void setAdListener(RewardedVideoAdListener listener);

    public abstract void setLoadFrom(String loadFrom);

    public abstract void setUserId(String user);

    /**
     * @return whether the video started
     */
    public abstract boolean show();
}
