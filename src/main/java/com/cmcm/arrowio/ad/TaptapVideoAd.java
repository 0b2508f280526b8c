/*
 * Serves rewarded video ads through the WindMill SDK as one shared instance behind the BaseAds
 * contract. onCreate configures the SDK with the activity and starts the first load. loadAd builds
 * a fresh reward ad whose listener does three things: it sets isLoad on a successful load, records
 * the reward in isRewarded, and on close reports completion to the registered IAdListener, clears
 * isLoad and loads the next ad. canShow and show act on the current ad object, so onCreate must
 * run before them.
 */
package com.cmcm.arrowio.ad;

import android.app.Activity;
import android.util.Log;

import com.cmcm.arrowio.ad.base.BaseAds;
import com.cmcm.arrowio.ad.base.IAdListener;
import com.ixvotec.internalpush.CMPPromotionUtils;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;

public class TaptapVideoAd extends BaseAds {

    private static final String TAG = "TaptapVideoAd";
    /**
     * Activity stored by onCreate; each WMRewardAd is built with it and shown on it.
     */
    private Activity mActivity;

    /**
     * Replaced on every loadAd call; canShow, show and the close callback all act on whichever
     * instance is current at the time.
     */
    private WMRewardAd mRewardVideoAd;
    private boolean isInit = false;
    /**
     * Set only by the load-success callback and cleared on close, so it stays false from a close
     * until the reload succeeds.
     */
    private boolean isLoad = false;
    /**
     * Links the reward callback to the close callback: set when the reward arrives, then read and
     * reset when the ad closes.
     */
    private boolean isRewarded = false;
    private IAdListener mIAdListener;


    private static TaptapVideoAd sInstance = null;

    /**
     * Creates the instance on the first call, checking again under the class lock so that
     * concurrent first calls get the same object.
     */
    public static TaptapVideoAd getInstance() {
        if (null == sInstance) {
            synchronized (TaptapVideoAd.class) {
                if (null == sInstance) {
                    sInstance = new TaptapVideoAd();
                }
            }
        }
        return sInstance;
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d(TAG, "into onCreate");
        mActivity = activity;
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setAdult(true);
        windMillAd.setPersonalizedAdvertisingOn(true);
        windMillAd.setDebugEnable(false);
        // The SDK flags are set before startWithAppId, and loadAd runs after mActivity is assigned
        // because the new ad object is built with it.
        windMillAd.startWithAppId(activity, "YOUR_WINDMILL_APP_ID");
        loadAd();
    }


    @Override
    public void setListener(IAdListener iAdListener) {
        this.mIAdListener = iAdListener;
    }

    @Override
    public boolean canShow() {
        Log.d(TAG, "into canShow");
        // An ad that has not loaded triggers a load as a side effect, but this call still returns
        // false; a later call can return true once onVideoAdLoadSuccess sets isLoad.
        if (!isLoad) {
            mRewardVideoAd.loadAd();
        }
        return mRewardVideoAd.isReady() && isLoad;
    }

    @Override
    public void prepare() {
        Log.d(TAG, "into prepare");
        loadAd();
    }

    @Override
    public boolean show() {
        Log.d(TAG, "into show");
        // If the ad is not ready nothing is shown, and the method returns false.
        if (mRewardVideoAd.isReady()) {
            HashMap<String, String> options = new HashMap<>();
            mRewardVideoAd.show(mActivity, options);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }


    private void loadAd() {

        // Each call builds a new request and ad object, so the previous WMRewardAd and its
        // listener are no longer referenced here; the third request argument is passed as null.
        WMRewardAdRequest request = new WMRewardAdRequest("YOUR_REWARD_PLACEMENT_ID",
                CMPPromotionUtils.getDeviceId(), null);


        mRewardVideoAd = new WMRewardAd(mActivity, request);
        mRewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String placementId) {

                isLoad = true;
                Log.d(TAG, "成功加载了=====");
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                Log.d(TAG, "windMillError=====" + windMillError.getErrorCode() + "==msg==" + windMillError.getMessage()
                        + "======s" + placementId);
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                if (mIAdListener != null)
                    mIAdListener.onVideoStarted();
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {

            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {

            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                // Completion is reported only if onVideoRewarded fired before the close, so an ad
                // closed before its reward produces no onVideoCompleted call.
                if (isRewarded) {
                    if (mIAdListener != null) mIAdListener.onVideoCompleted(false);
                    isRewarded = false;
                }
                // Clearing isLoad before reloading makes canShow return false until the next
                // success callback arrives.
                isLoad = false;
                // The reload reuses the existing ad object instead of calling loadAd, so no new
                // request is built and TaptapInsertAd is not reloaded.
                mRewardVideoAd.loadAd();

            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                isRewarded = true;
            }
        });
        mRewardVideoAd.loadAd();
        // Runs on each loadAd call, that is from onCreate and from prepare, so every reward-ad
        // rebuild also requests an interaction ad.
        TaptapInsertAd.getInstance().loadInteraction();
    }
}
