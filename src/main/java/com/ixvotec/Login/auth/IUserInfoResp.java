/*
 * Receives the outcome of a user-info request: a success flag and the info as text.
 */
package com.ixvotec.Login.auth;

public interface IUserInfoResp {
	void onResp(boolean bSuccess, String strUserInfo);
}
