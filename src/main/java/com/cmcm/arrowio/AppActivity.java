/*
 * Runs the ad integrations as an array of IAds fed through the activity's lifecycle: onCreate
 * registers this activity as their listener and calls their onCreate, and each later lifecycle
 * callback is forwarded to every ad in the same order. The static weak reference lets ad classes
 * reach the current activity without keeping it alive. Back presses and activity results go to the
 * ads first, and the first ad that claims one stops the rest from seeing it.
 */
package com.cmcm.arrowio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.arrowio.ad.AdmobAds;
import com.cmcm.arrowio.ad.TaptapVideoAd;
import com.cmcm.arrowio.ad.base.IAdListener;
import com.cmcm.arrowio.ad.base.IAds;

import java.lang.ref.WeakReference;

/**
 * The game's main screen, less the game engine: it sets the ads going through their lifecycle and
 * starts the crash upload. It hears the ads' events and logs what the game engine would be told.
 */
public class AppActivity extends Activity implements IAdListener {

    private static final String TAG = "AppActivity";
    private static WeakReference<AppActivity> sActivityRef;
    private IAds[] mAds;

    public static Activity getActivityRef() {
        return sActivityRef == null ? null : sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the ads' onCreate, so anything they load there can already get this activity
        // from getActivityRef.
        sActivityRef = new WeakReference<>(this);
        mAds = new IAds[]{AdmobAds.getInstance(), TaptapVideoAd.getInstance()};
        for (IAds ads : mAds) {
            ads.setListener(this);
            ads.onCreate(this);
        }
        CCrashUpdater.getInstance(getApplicationContext());
    }

    @Override
    public void onInterstitialShow() {
        Log.d(TAG, "interstitial shown");
    }

    @Override
    public void onInterstitialClose() {
        Log.d(TAG, "interstitial closed");
    }

    @Override
    public void onVideoStarted() {
        Log.d(TAG, "video started");
    }

    @Override
    public void onVideoCompleted(boolean skipped) {
        Log.d(TAG, "video completed, skipped=" + skipped);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IAds ads : mAds) {
            ads.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IAds ads : mAds) {
            ads.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IAds ads : mAds) {
            ads.onPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IAds ads : mAds) {
            ads.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Ads get onDestroy before the activity's own, the reverse of onCreate, where super runs
        // first.
        for (IAds ads : mAds) {
            ads.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (IAds ads : mAds) {
            // The first ad returning true consumes the back press, so the default handling does
            // not run; if none claims it, the default runs.
            if (ads.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IAds ads : mAds) {
            // Results go to each ad in turn until one claims them; super has already run, so an
            // unclaimed result ends here.
            if (ads.activityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
