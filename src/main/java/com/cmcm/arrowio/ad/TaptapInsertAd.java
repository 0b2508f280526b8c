/*
 * Keeps one process-wide interstitial loader on the WindMill SDK. Each loadInteraction call builds
 * a new WMInterstitialAd for the current activity, replacing any earlier one, and starts its load.
 * Load results are only logged.
 */
package com.cmcm.arrowio.ad;

import android.util.Log;

import com.cmcm.arrowio.AppActivity;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;

/**
 * The insert (interstitial) ad on the WindMill SDK, loaded alongside each rewarded video.
 */
public class TaptapInsertAd {

    private static final String TAG = "TaptapInsertAd";
    private static TaptapInsertAd sInstance = null;
    private WMInterstitialAd mInterstitialAd;

    public static synchronized TaptapInsertAd getInstance() {
        if (sInstance == null) {
            sInstance = new TaptapInsertAd();
        }
        return sInstance;
    }

    public void loadInteraction() {
        // Needs AppActivity to have been created, since the activity comes from its weak
        // reference, which is null before that or once the activity is collected.
        mInterstitialAd = new WMInterstitialAd(AppActivity.getActivityRef(),
                new WMInterstitialAdRequest("YOUR_INTERSTITIAL_PLACEMENT_ID", null, null));
        // The listener is set before loadAd is called, so it is in place for the load's outcome.
        mInterstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.d(TAG, "loaded " + placementId);
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placementId) {
                Log.d(TAG, "load error " + error.getErrorCode() + " " + error.getMessage());
            }
        });
        mInterstitialAd.loadAd();
    }
}
