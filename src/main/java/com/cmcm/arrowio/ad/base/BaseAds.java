/*
 * Gives IAds no-op defaults for every lifecycle and banner callback, so an ad type overrides only
 * what it needs. onBackPressed and activityResult return false, so AppActivity passes the event on
 * to the next ad or to its own default handling.
 */
package com.cmcm.arrowio.ad.base;

import android.app.Activity;
import android.content.Intent;

/**
 * An ad type with nothing to do on the lifecycle callbacks it does not override.
 */
public abstract class BaseAds implements IAds {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void destroyBanner(Activity activity) {
    }

    @Override
    public void destroyDobberAd(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
