// Stand-in for the WindMill ad SDK's interstitial: a load fills when the SDK would fill the
// placement (WindMillAd.checkLoad). Callbacks come on the main thread.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;

public class WMInterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WMInterstitialAdRequest mRequest;
    private WMInterstitialAdListener mListener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        mRequest = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WindMillError error = WindMillAd.sharedAds().checkLoad(mRequest.mPlacementId);
                if (error != null) {
                    mListener.onInterstitialAdLoadError(error, mRequest.mPlacementId);
                } else {
                    mListener.onInterstitialAdLoadSuccess(mRequest.mPlacementId);
                }
            }
        });
    }
}
