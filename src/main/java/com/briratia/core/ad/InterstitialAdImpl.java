/*
 * Wraps one interstitial offer from a load. show hands the offer to IntentDispatcher to open the
 * ad screen, and the dispatcher calls back onScreenEvent with the screen's actions, which are
 * passed on to the listener. The shown flag makes the offer single-use: isAdLoaded turns false
 * after the first show, and a second show reports ALREADY_DISPLAYED. onDestory drops the offer and
 * listener and unregisters from the dispatcher, after which show and screen events do nothing.
 */
package com.briratia.core.ad;

import android.content.Context;

import com.briratia.AdError;
import com.briratia.IAdListener;
import com.briratia.ads.InterstitialAd;
import com.briratia.core.IntentDispatcher;

import org.json.JSONObject;

/**
 * A loaded interstitial offer; show opens the ad screen once.
 */
public final class InterstitialAdImpl implements InterstitialAd, IntentDispatcher.AdScreen {
    private final Context context;
    private final String placementId;
    private JSONObject offer;
    private IAdListener listener;
    private boolean shown;

    public InterstitialAdImpl(Context context, String placementId, JSONObject offer, IAdListener listener) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // hold an activity.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.offer = offer;
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdLoaded() {
        return offer != null && !shown;
    }

    @Override
    public void onDestory() {
        offer = null;
        listener = null;
        IntentDispatcher.forget(this);
    }

    @Override
    public void show() {
        if (offer == null) {
            return;
        }
        if (shown) {
            listener.onAdError(AdError.ALREADY_DISPLAYED);
            return;
        }
        // Set before the screen opens, so a second show, even one made before any screen event
        // arrives, reports an error instead of opening another screen.
        shown = true;
        IntentDispatcher.showScreen(context, this, offer);
    }

    @Override
    public void onScreenEvent(String action) {
        if (listener == null) {
            return;
        }
        if (IntentDispatcher.ACTION_SHOWED.equals(action)) {
            listener.onAdShowed();
        } else if (IntentDispatcher.ACTION_CLICKED.equals(action)) {
            listener.onAdClicked();
        } else if (IntentDispatcher.ACTION_CLOSED.equals(action)) {
            listener.onAdClosed();
        }
    }
}
