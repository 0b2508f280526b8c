package com.briratia.ads;

import android.view.View;

public interface BannerAd {
    /**
     * Releases the view and the listener; the banner is not loaded any more.
     */
    void clean();

    String getPlacementId();

    /**
     * The view that shows the banner, to be added to the host's layout.
     */
    View getView();

    /**
     * In BannerAdImpl, this is false after clean(), and getView then returns null.
     */
    boolean isAdLoaded();
}
