// Stand-in for the WindMill ad SDK's rewarded video: a load fills when the SDK would fill the
// placement (WindMillAd.checkLoad); show on a ready ad starts it, grants the reward, ends and
// closes it, and the ad is spent; show on an ad that is not ready reports a play error.
// Callbacks come on the main thread.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WMRewardAdRequest mRequest;
    private WMRewardAdListener mListener;
    private boolean mReady;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        mRequest = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WindMillError error = WindMillAd.sharedAds().checkLoad(mRequest.mPlacementId);
                if (error != null) {
                    mListener.onVideoAdLoadError(error, mRequest.mPlacementId);
                } else {
                    mReady = true;
                    mListener.onVideoAdLoadSuccess(mRequest.mPlacementId);
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!mReady) {
            mListener.onVideoAdPlayError(new WindMillError(WindMillError.ERROR_NOT_READY, "ad is not ready"),
                    mRequest.mPlacementId);
            return;
        }
        mReady = false;
        final AdInfo adInfo = new AdInfo();
        mListener.onVideoAdPlayStart(adInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoRewarded(adInfo, new WMRewardInfo());
                mListener.onVideoAdPlayEnd(adInfo);
                mListener.onVideoAdClosed(adInfo);
            }
        });
    }
}
