/*
 * Lifecycle and display contract for an ad type. Callers create it with an activity, register an
 * IAdListener, check or request readiness with canShow and prepare, display it with show, and
 * forward lifecycle, back-press and activity-result events to it.
 */
package com.cmcm.arrowio.ad.base;

import android.app.Activity;
import android.content.Intent;

public interface IAds {

    void onCreate(Activity activity);

    void setListener(IAdListener listener);

    boolean canShow();

    void prepare();

    boolean show();

    void onPaused(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void destroyBanner(Activity activity);

    void destroyDobberAd(Activity activity);

    boolean onBackPressed();

    boolean activityResult(int requestCode, int resultCode, Intent data);
}
