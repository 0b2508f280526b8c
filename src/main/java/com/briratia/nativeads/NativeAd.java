package com.briratia.nativeads;

import android.view.View;

import java.util.List;

public interface NativeAd {
    /**
     * Releases the ads and the views registered for them.
     */
    void clean();

    /**
     * Empty once clean has run.
     */
    List<Ad> getAds();

    String getPlacementId();

    boolean isAdLoaded();

    /**
     * The host shows the ad in its own view; registering it counts the impression and reports
     * clicks on the view.
     */
    void registerView(View view, Ad adBean);

    /**
     * One offer of a native placement.
     */
    class Ad {
        private final String id;
        private final String title;

        /**
         * No equals or hashCode: two Ads with the same id are different objects to the native ad.
         */
        public Ad(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
