/*
 * Authorising and refreshing the token take the app id and secret on each call, and user info
 * comes back through IUserInfoResp.
 */
package com.ixvotec.Login.auth;

import android.app.Activity;
import android.content.Context;

/**
 * The WeChat sign-in module, registered with LoginHelper.
 */
public interface IAuthWechat {
	void auth(Activity activity, String appId, String appSecret);

	void requestUserInfo(Context context, IUserInfoResp resp);

	void refreshToken(Context context, String appId, String appSecret);
}
