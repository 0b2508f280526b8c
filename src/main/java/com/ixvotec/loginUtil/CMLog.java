package com.ixvotec.loginUtil;

import android.util.Log;

/**
 * Log wrapper shared by the login/share SDK and the base utilities.
 */
public class CMLog {
	public static final String TAG = "LoginSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Same as d(tag, msg): both log at debug level.
	 */
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
