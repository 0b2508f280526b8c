// Stand-in for YouAPPi's interstitial: load fills an ad unit set up for the SDK's app token
// (INVALID_TOKEN for a token not set up, NO_FILL for another unit), answering on the main
// thread; show plays a loaded ad (started, ended) and spends it; show with nothing loaded fails
// with NO_LOAD.
package com.youappi.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.youappi.sdk.YAErrorCode;

import java.util.Set;

public class YAInterstitialAd {
    public interface InterstitialAdListener {
        void onCardShow(String adId);

        void onCardClose(String adId);

        void onAdClick(String adId);

        void onAdLeftApplication(String adId);

        void onLoadSuccess(String adId);

        void onLoadFailure(String adId, YAErrorCode errorCode, Exception e);

        void onShowFailure(String adId, YAErrorCode errorCode, Exception e);

        void onAdStarted(String adId);

        void onAdEnded(String adId);
    }

    private final Set<String> adUnits;
    protected final String adUnitId;
    protected InterstitialAdListener listener;
    private boolean available = false;

    public YAInterstitialAd(Set<String> adUnits, String adUnitId) {
        this.adUnits = adUnits;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return available;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnits == null) {
                listener.onLoadFailure(adUnitId, YAErrorCode.INVALID_TOKEN, null);
            } else if (!adUnits.contains(adUnitId)) {
                listener.onLoadFailure(adUnitId, YAErrorCode.NO_FILL, null);
            } else {
                available = true;
                listener.onLoadSuccess(adUnitId);
            }
        });
    }

    public void show() {
        if (!available) {
            listener.onShowFailure(adUnitId, YAErrorCode.NO_LOAD, null);
            return;
        }
        available = false;
        listener.onAdStarted(adUnitId);
        play();
        listener.onAdEnded(adUnitId);
    }

    /** What plays between start and end; a video ad plays its video here. */
    protected void play() {
    }
}
