/*
 * The installed-app checks look up each EPlatform package name in the package manager, and the
 * start helpers adapt to the caller's context.
 */
package com.ixvotec.loginUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixvotec.Login.EPlatform;

/**
 * Installed-app checks and activity starts for the login/share SDK.
 */
public class Commons {

	/**
	 * Any installed package with that name counts. On Android 11 and later, a package that isn't
	 * visible to the app also reports false.
	 */
	public static boolean isHasPackage(Context context, String pkgName) {
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWechatInstalled(Context context) {
		return isHasPackage(context, EPlatform.WeChat.getPkgName());
	}

	public static boolean isQQInstalled(Context context) {
		return isHasPackage(context, EPlatform.QQ.getPkgName());
	}

	public static boolean isFacebookInstalled(Context context) {
		return isHasPackage(context, EPlatform.Facebook.getPkgName());
	}

	public static boolean isMessengerInstalled(Context context) {
		return isHasPackage(context, EPlatform.Messenger.getPkgName());
	}

	public static boolean isTwitterInstalled(Context context) {
		return isHasPackage(context, EPlatform.Twitter.getPkgName());
	}

	/**
	 * A context that is not an activity needs a new task to start one.
	 */
	public static void startActivity(Context context, Intent intent) {
		// The flag is added to the caller's own intent object, so it stays set if that intent is
		// reused.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Results return to this activity's onActivityResult with the same requestCode.
	 */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
}
