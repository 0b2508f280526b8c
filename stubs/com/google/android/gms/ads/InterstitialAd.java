// Stand-in for Google Mobile Ads' interstitial, filled by AdMob itself: a load for an ad unit id
// fills, one without an id fails; show on a loaded ad opens and then closes it, and the ad is
// spent. Callbacks come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

public class InterstitialAd {

    private static final String TAG = "Ads";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private String mAdapterClassName;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(final AdRequest request) {
        Log.d(TAG, "interstitial request for " + mAdUnitId + ", network extras " + request.mNetworkExtras);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                mLoaded = true;
                mAdapterClassName = AdMobAdapter.class.getName();
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            Log.w(TAG, "The interstitial has not loaded.");
            return;
        }
        mLoaded = false;
        mAdListener.onAdOpened();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return mAdapterClassName;
    }
}
