/*
 * Public banner handle that forwards clean, getPlacementId, getView and isAdLoaded to the BannerAd
 * it wraps. It keeps no state of its own beyond that object, which is fixed in the constructor.
 */
package com.briratia;

import android.view.View;

import com.briratia.ads.BannerAd;

public final class EtapBanner implements BannerAd {
    private BannerAd delegate;

    public EtapBanner(BannerAd delegate) {
        this.delegate = delegate;
    }
    @Override
    public void clean() {
        delegate.clean();
    }

    @Override
    public String getPlacementId() {
        return delegate.getPlacementId();
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public boolean isAdLoaded() {
        return delegate.isAdLoaded();
    }
}
