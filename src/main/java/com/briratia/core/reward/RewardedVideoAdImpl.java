/*
 * Drives one rewarded-video placement on top of LoadTask: loadAd queues a task whose request also
 * carries the user id and whose wrap stores the first offer here and hands back this object as the
 * loaded ad. show opens the ad screen through IntentDispatcher and marks the offer used, and the
 * dispatcher's onScreenEvent calls are passed to the listener, including the reward on completion.
 * The listener can be set or replaced at any time, since it is read only when events arrive;
 * destroy clears it and the offer and unregisters from the dispatcher.
 */
package com.briratia.core.reward;

import android.content.Context;

import com.briratia.AdError;
import com.briratia.EtapAdBuild;
import com.briratia.IAdListener;
import com.briratia.RewardedVideoAdListener;
import com.briratia.core.IntentDispatcher;
import com.briratia.core.loader.AdLoader;
import com.briratia.core.loader.LoadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a rewarded-video offer through the loader and plays it on the ad screen.
 */
public class RewardedVideoAdImpl extends RewardedVideoAdBase implements IntentDispatcher.AdScreen {
    /** The network's placement type of rewarded videos, beside the types of EtapAdType. */
    static final int TYPE_REWARDED_VIDEO = 4;
    private RewardedVideoAdListener listener;
    private String userId;
    private String loadFrom;
    private JSONObject offer;
    private boolean shown;

    public RewardedVideoAdImpl(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void destroy() {
        offer = null;
        listener = null;
        IntentDispatcher.forget(this);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getVideoDuration() {
        return offer == null ? 0 : offer.optInt("duration");
    }

    @Override
    public boolean isAdInvalidated() {
        return shown;
    }

    @Override
    public boolean isAdLoaded() {
        return offer != null && !shown;
    }

    @Override
    public void loadAd() {
        // The relay stands between LoadTask and the listener, so the current listener is read when
        // results arrive and a cleared one is skipped; shown, closed and clicked come from
        // onScreenEvent instead, so the relay ignores them.
        IAdListener relay = new IAdListener() {
            @Override
            public void onAdLoadFinish(Object ad) {
                if (listener != null) {
                    listener.onAdLoadFinish(ad);
                }
            }

            @Override
            public void onAdError(AdError error) {
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        };
        // The user id is captured now, so a later setUserId changes the reward callback but not
        // this request.
        final String user = userId;
        EtapAdBuild build = new EtapAdBuild.Builder(context, placementId, TYPE_REWARDED_VIDEO, relay)
                .setLoadFrom(loadFrom).build();
        AdLoader.getInstance(context).enqueue(new LoadTask(build) {
            @Override
            protected JSONObject buildRequest() throws JSONException {
                return super.buildRequest().put("user_id", user);
            }

            @Override
            protected Object wrap(JSONArray offers) {
                // Runs on the main thread before onAdLoadFinish, so the offer is in place when the
                // listener hears of the load; resetting shown makes a used video loadable again.
                offer = offers.optJSONObject(0);
                shown = false;
                return RewardedVideoAdImpl.this;
            }
        });
    }

    @Override
    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLoadFrom(String loadFrom) {
        this.loadFrom = loadFrom;
    }

    @Override
    public void setUserId(String user) {
        this.userId = user;
    }

    @Override
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        // Marked before the screen opens, so isAdInvalidated turns true and further show calls
        // return false until a new load finishes.
        shown = true;
        IntentDispatcher.showScreen(context.getApplicationContext(), this, offer);
        return true;
    }

    @Override
    public void onScreenEvent(String action) {
        if (listener == null) {
            return;
        }
        if (IntentDispatcher.ACTION_SHOWED.equals(action)) {
            listener.onAdShowed();
        } else if (IntentDispatcher.ACTION_COMPLETED.equals(action)) {
            // The reward carries the user id current at completion, which may differ from the one
            // sent with the request.
            listener.onRewardedVideoCompleted(placementId, userId);
        } else if (IntentDispatcher.ACTION_CLICKED.equals(action)) {
            listener.onAdClicked();
        } else if (IntentDispatcher.ACTION_CLOSED.equals(action)) {
            listener.onAdClosed();
        }
    }
}
