// Stand-in for YouAPPi's interstitial: load fills a non-empty ad unit when the SDK has an app
// token (INVALID_TOKEN or NO_FILL otherwise), answering on the main thread; show plays a loaded
// ad (started, ended) and spends it; show with nothing loaded fails with NO_LOAD.
package com.youappi.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youappi.sdk.YAErrorCode;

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

    private final String appToken;
    protected final String adUnitId;
    protected InterstitialAdListener listener;
    private boolean available = false;

    public YAInterstitialAd(String appToken, String adUnitId) {
        this.appToken = appToken;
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
            if (TextUtils.isEmpty(appToken)) {
                listener.onLoadFailure(adUnitId, YAErrorCode.INVALID_TOKEN, null);
            } else if (TextUtils.isEmpty(adUnitId)) {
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
