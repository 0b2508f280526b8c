// Stand-in for the IronSource SDK: it is told when the game's screen resumes and pauses.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    private static final String TAG = "IronSource";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }
}
