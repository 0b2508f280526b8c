package com.ixvotec.Login.tencent;

import com.ixvotec.Login.ILogin;

/**
 * A login platform with access and refresh tokens (WeChat, QQ).
 */
public interface ITencentLogin extends ILogin {
	interface RefreshTokenCallback {
		void onRefreshTokenResult(int result);
	}

	boolean isAccessTokenValid();

	boolean isRefreshTokenValid();

	/**
	 * The outcome arrives through the callback's int result, not as a return value.
	 */
	void refreshToken(RefreshTokenCallback callback);
}
