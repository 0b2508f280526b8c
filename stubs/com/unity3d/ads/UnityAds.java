// Stand-in for the Unity Ads SDK. Initialising with a non-empty game id sets it up; a non-empty
// placement starts loading the first time the app asks about it, becomes READY on the main
// thread and reports onUnityAdsReady. Show plays a READY placement to the end and loads it again;
// show on any other placement fails with SHOW_ERROR.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INIT_SANITY_CHECK_FAIL, FILE_IO_ERROR, DEVICE_ID_ERROR,
        SHOW_ERROR, INTERNAL_ERROR, AD_BLOCKER_DETECTED, VIDEO_PLAYER_ERROR
    }

    private static final Map<String, PlacementState> placements = new HashMap<>();
    private static IUnityAdsListener listener;
    private static boolean initialized = false;
    private static boolean debugMode = false;

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        placements.clear();
        initialized = !TextUtils.isEmpty(gameId);
        if (!initialized) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game id is empty"));
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return PlacementState.NOT_AVAILABLE;
        }
        if (!placements.containsKey(placementId)) {
            load(placementId);
        }
        return placements.get(placementId);
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        load(placementId);
    }

    private static void load(final String placementId) {
        placements.put(placementId, PlacementState.WAITING);
        post(() -> {
            if (placements.get(placementId) == PlacementState.WAITING) {
                placements.put(placementId, PlacementState.READY);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
