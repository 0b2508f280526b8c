/*
 * A public rewarded video ad that forwards each of its methods to a RewardedVideoAdImpl built with
 * the same context and placement id. Loading, showing, listener, user id and load source are
 * therefore all kept in that delegate.
 */
package com.briratia;

import android.content.Context;

import com.briratia.core.reward.RewardedVideoAdBase;
import com.briratia.core.reward.RewardedVideoAdImpl;

/**
 * Loaded by {@link #loadAd()}
 * {@link #show()} is called when the user has an opportunity to see it.
 */
public class RewardedVideoAd extends RewardedVideoAdBase {


    /**
     * Assigned once in the constructor, so it is set before any forwarding method can run.
     */
    private RewardedVideoAdBase delegate ;

    /**
     * @param placementId       Placement id
     */
    public RewardedVideoAd(final Context context, final String placementId) {
        // The base class gets the same arguments, but every override in this class reads the
        // delegate instead of base-class state.
        super(context, placementId);
        delegate = new RewardedVideoAdImpl(context, placementId);
    }


    @Override
    public void destroy() {
        delegate.destroy();
    }


    @Override
    public String getPlacementId() {
        return delegate.getPlacementId();
    }


    @Override
    public int getVideoDuration() {
        return delegate.getVideoDuration();
    }


    @Override
    public boolean isAdInvalidated() {
        return delegate.isAdInvalidated();
    }


    @Override
    public boolean isAdLoaded() {
        return delegate.isAdLoaded();
    }


    @Override
    public void loadAd() {
        delegate.loadAd();
    }


    /**
     * Set the listener to receive events.
     *
     */
    @Override
    public void setAdListener(RewardedVideoAdListener listener) {
        delegate.setAdListener(listener);
    }

    @Override
    public void setLoadFrom(String loadFrom) {
        delegate.setLoadFrom(loadFrom);
    }

    @Override
    public void setUserId(String user) {
        delegate.setUserId(user);
    }


    @Override
    public boolean show() {
        return delegate.show();
    }

}
