/*
 * Banner handle with the same shape as EtapBanner, forwarding clean, getPlacementId, getView and
 * isAdLoaded to a wrapped BannerAd. It is kept as a separate public type and holds only the
 * delegate set at construction.
 */
package com.briratia;

import android.view.View;

import com.briratia.ads.BannerAd;

public final class EtapRectangleBanner implements BannerAd {
    private BannerAd delegate;

    public EtapRectangleBanner(BannerAd delegate) {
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
