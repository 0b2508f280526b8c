/*
 * Holds the offers of one native load as Ad beans, each made from an offer's id and title. The
 * host draws each ad itself and calls registerView, which at once counts an impression through
 * onAdShowed and wires the view's clicks to onAdClicked. clean detaches those click handlers,
 * empties both lists and drops the listener, so later registerView calls are ignored.
 */
package com.briratia.core.ad;

import android.view.View;

import com.briratia.IAdListener;
import com.briratia.nativeads.NativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of a native placement; the host draws them and registers its views.
 */
public final class NativeAdImpl implements NativeAd {
    private final String placementId;
    private final List<Ad> ads = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private IAdListener listener;

    public NativeAdImpl(String placementId, JSONArray offers, IAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.optJSONObject(i);
            ads.add(new Ad(offer.optString("id"), offer.optString("title")));
        }
    }

    @Override
    public void clean() {
        for (View view : views) {
            view.setOnClickListener(null);
        }
        views.clear();
        ads.clear();
        listener = null;
    }

    @Override
    public List<Ad> getAds() {
        return ads;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdLoaded() {
        return !ads.isEmpty();
    }

    @Override
    public void registerView(View view, Ad adBean) {
        // Ad does not override equals, so contains compares identity and only the very beans
        // returned by getAds are accepted.
        if (listener == null || !ads.contains(adBean)) {
            return;
        }
        views.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Each registration reports one impression, so registering the same view twice reports
        // two.
        listener.onAdShowed();
    }
}
