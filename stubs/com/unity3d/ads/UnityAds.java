// Stand-in for the Unity Ads SDK. setUp is the network's side: the placements that fill for a game
// id. Initialising with a game id loads the placements set up for it: each becomes READY on the
// main thread and reports onUnityAdsReady; any other placement is NOT_AVAILABLE. An empty or
// unknown game id fails with INITIALIZE_FAILED. Show plays a READY placement to the end and loads
// it again; show on any other placement fails with SHOW_ERROR.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INIT_SANITY_CHECK_FAIL, FILE_IO_ERROR, DEVICE_ID_ERROR,
        SHOW_ERROR, INTERNAL_ERROR, AD_BLOCKER_DETECTED, VIDEO_PLAYER_ERROR
    }

    private static final Map<String, List<String>> placementsByGame = new HashMap<>();
    private static final Map<String, PlacementState> placements = new HashMap<>();
    private static IUnityAdsListener listener;
    private static boolean debugMode = false;

    public static void setUp(String gameId, String... placementIds) {
        placementsByGame.put(gameId, Arrays.asList(placementIds));
    }

    /**
     * testMode is ignored here; in Unity Ads it makes placements serve test ads.
     */
    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        placements.clear();
        List<String> placementIds = placementsByGame.get(gameId);
        if (placementIds == null) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "unknown game id " + gameId));
            return;
        }
        for (String placementId : placementIds) {
            load(placementId);
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static PlacementState getPlacementState(String placementId) {
        return placements.getOrDefault(placementId, PlacementState.NOT_AVAILABLE);
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    /**
     * Start and finish are reported before show returns; Unity Ads plays the ad in its own
     * activity and reports finish later.
     */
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
