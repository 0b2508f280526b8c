/*
 * Login-side hook, registered with LoginHelper, that ends the WeChat session.
 */
package com.ixvotec.Login.auth;

public interface IWechatLogin {
	void logout();
}
