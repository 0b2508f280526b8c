package com.ixvotec.Login;

/**
 * Supplies the platforms' app keys to the login classes and sign-in modules.
 */
public interface IAppKeysCallback {
	String getWechatAppId();

	String getWechatSecret();

	String getQQAppId();

	/**
	 * Sina needs a redirect URL alongside its app id.
	 */
	String getSinaAppId();

	String getSinaRedirectUrl();
}
