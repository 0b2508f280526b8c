// Stand-in for Google Mobile Ads' interstitial, filled by AdMob itself: a load for an ad unit id
// that AdMob's side set up (setUpAdUnits) fills, one without an id fails as an invalid request
// and an unknown one with no fill; show on a loaded ad opens and then closes it, and the ad is
// spent. Callbacks come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {

    private static final String TAG = "Ads";
    private static final Set<String> sAdUnitIds = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private String mAdapterClassName;

    public InterstitialAd(Context context) {
    }

    /** AdMob's side: the ad unit ids that fill from now on (no others). */
    public static void setUpAdUnits(String... adUnitIds) {
        sAdUnitIds.clear();
        sAdUnitIds.addAll(Arrays.asList(adUnitIds));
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
                if (!sAdUnitIds.contains(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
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
        // The ad closes on the next main-loop turn without any user action; in Google's SDK it
        // closes only when the user dismisses it.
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
