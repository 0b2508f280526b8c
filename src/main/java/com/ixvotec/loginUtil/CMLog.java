package com.ixvotec.loginUtil;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class CMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
