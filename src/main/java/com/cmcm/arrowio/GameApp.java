package com.cmcm.arrowio;

import android.app.Application;
import android.content.Context;

import com.ixvotec.base.util.DataCommon;

/**
 * The game's Application: keeps the app context and whether the Google Play store is installed.
 */
public class GameApp extends Application {

    private static final String GOOGLE_MARKET = "com.android.vending";

    /**
     * Set in onCreate; read before that, they are null and false.
     */
    public static Context mContext;
    public static boolean isExistGoogleMarket = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Checked once at start; a later install or removal is not seen.
        isExistGoogleMarket = DataCommon.isApplicationExsit(this, GOOGLE_MARKET);
    }
}
