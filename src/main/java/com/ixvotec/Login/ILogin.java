/*
 * Contract for one login platform: activity lifecycle callbacks to forward, then sign-in, token,
 * profile and friend requests. The request methods return nothing, so their answers reach the
 * caller some other way.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

/**
 * One login platform, as LoginMgr dispatches to it.
 */
public interface ILogin {
	void onCreate(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPaused(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void loginIn(Activity activity);
	void loginOut();
	boolean isLogin();
	String getToken();
	void reqMeInfo();
	void reqMeFriends();
	void reqInviteAbleFriends();
	String getUserPictureById(String id);
}
