/*
 * Static access to one private preferences file through a single handle that init sets.
 */
package com.ixvotec.loginUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login SDK's own preferences file; init() must run before the getters and setters.
 */
public class SharePreferenceLoginSDK {
	private static final String PREF_NAME = "login_sdk_pref";
	/**
	 * This is null before init, so any getter or setter called then throws NullPointerException.
	 */
	private static SharedPreferences sPref;

	public static void init(Context context) {
		sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return sPref.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		// commit writes synchronously on the calling thread and its success result is dropped.
		// setString below does the same.
		sPref.edit().putInt(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return sPref.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		sPref.edit().putString(key, value).commit();
	}
}
