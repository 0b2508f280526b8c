// Stand-in for the WindMill ad SDK: started with an app id, it fills the placements that
// WindMill's side set up (setUpPlacements); before the start, or for an empty or unknown placement
// id, a load fails.
package com.windmill.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WindMillAd {

    private static final WindMillAd sInstance = new WindMillAd();
    private static final Set<String> sPlacementIds = new HashSet<>();
    private String mAppId;
    private boolean mAdult;
    private boolean mPersonalized;
    private boolean mDebug;

    public static WindMillAd sharedAds() {
        return sInstance;
    }

    /** WindMill's side: the placement ids that fill from now on (no others). */
    public static void setUpPlacements(String... placementIds) {
        sPlacementIds.clear();
        sPlacementIds.addAll(Arrays.asList(placementIds));
    }

    public void setAdult(boolean adult) {
        mAdult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        mPersonalized = on;
    }

    public void setDebugEnable(boolean debug) {
        mDebug = debug;
    }

    public boolean startWithAppId(Context context, String appId) {
        Log.d("WindMill", "start " + appId + " adult=" + mAdult + " personalized=" + mPersonalized
                + " debug=" + mDebug);
        mAppId = TextUtils.isEmpty(appId) ? null : appId;
        return mAppId != null;
    }

    /** The error that a load for this placement gets, or null when it fills. */
    public WindMillError checkLoad(String placementId) {
        if (mAppId == null) {
            return new WindMillError(WindMillError.ERROR_NOT_INIT, "SDK not started");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new WindMillError(WindMillError.ERROR_PLACEMENT_ID, "placement id is empty");
        }
        if (!sPlacementIds.contains(placementId)) {
            return new WindMillError(WindMillError.ERROR_PLACEMENT_ID, "unknown placement " + placementId);
        }
        return null;
    }
}
