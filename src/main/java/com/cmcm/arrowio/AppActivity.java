package com.cmcm.arrowio;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The game's main screen, less the game engine.
 */
public class AppActivity extends Activity {

    private static WeakReference<AppActivity> sActivityRef;

    public static Activity getActivityRef() {
        return sActivityRef == null ? null : sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<>(this);
    }
}
