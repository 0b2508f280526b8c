/*
 * Public interstitial handle that forwards getPlacementId, isAdLoaded, show and onDestory to the
 * InterstitialAd it wraps. It holds no state beyond that object, which is fixed at construction.
 */
package com.briratia;

import com.briratia.ads.InterstitialAd;

public final class EtapInterstitial implements InterstitialAd {
    private InterstitialAd delegate;

    public EtapInterstitial(InterstitialAd delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getPlacementId() {
        return delegate.getPlacementId();
    }

    @Override
    public boolean isAdLoaded() {
        return delegate.isAdLoaded();
    }

    @Override
    public void onDestory() {
        delegate.onDestory();
    }

    @Override
    public void show() {
        delegate.show();
    }
}
