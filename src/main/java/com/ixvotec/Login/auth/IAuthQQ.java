/*
 * init takes a context. User info comes back through IUserInfoResp, and activity results are
 * passed on through onActivityResultForAuth.
 */
package com.ixvotec.Login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The QQ sign-in module, registered with LoginHelper.
 */
public interface IAuthQQ {
	void init(Context context);

	void login(Activity activity);

	void loginOut(Context context);

	boolean isLogin();

	String getToken();

	void requestUserInfo(Context context, IUserInfoResp resp);

	void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
