/*
 * Static entry points for Unity: init sets up LoginSDK with the Unity receiver name, and every
 * other method forwards a platform type to the LoginMgr singleton, so init must run first for
 * logins to report back.
 */
package com.ixvotec.Login;

import android.app.Activity;

public class CMPLoginUtils {
	public static void init(Activity activity, String unityReceiver) {
		LoginSDK.init(activity, unityReceiver);
	}

	public static boolean isLogin(int platformType) {
		return LoginMgr.getInstance().isLogin(platformType);
	}
	
	public static  void loginIn(Activity activity,int platformType) {
		// A null activity makes the call do nothing, and no callback follows.
		if (activity != null) {
			LoginMgr.getInstance().loginIn(activity,platformType);
		}
	}
	
	public static  void loginOut(int platformType) {
		LoginMgr.getInstance().loginOut(platformType);
	}
	
	public static String getToken(int platformType){
		return LoginMgr.getInstance().getToken(platformType);
	}
	
	public static void reqMeInfo(int platformType){
		LoginMgr.getInstance().reqMeInfo(platformType);
	}
	
	public static void reqMeFriends(int platformType) {
		LoginMgr.getInstance().reqMeFriends(platformType);
	}
	
	public static void reqInviteAbleFriends(int platformType){
		LoginMgr.getInstance().reqInviteAbleFriends(platformType);
	}

}
