/*
 * Public native-ad handle that forwards clean, getAds, getPlacementId, isAdLoaded and registerView
 * to the NativeAd it wraps. It holds only that object, fixed at construction.
 */
package com.briratia;

import android.view.View;

import com.briratia.nativeads.NativeAd;

import java.util.List;

public final class EtapNative implements NativeAd {
    private NativeAd delegate;

    public EtapNative(NativeAd delegate) {
        this.delegate = delegate;
    }

    @Override
    public void clean() {
        delegate.clean();
    }

    @Override
    public List<Ad> getAds() {
        return delegate.getAds();
    }

    @Override
    public String getPlacementId() {
        return delegate.getPlacementId();
    }

    @Override
    public boolean isAdLoaded() {
        return delegate.isAdLoaded();
    }

    /**
     * The caller's view and the Ad entry taken from getAds are passed through unchanged.
     */
    @Override
    public void registerView(View view, Ad adBean) {
        delegate.registerView(view, adBean);
    }
}
