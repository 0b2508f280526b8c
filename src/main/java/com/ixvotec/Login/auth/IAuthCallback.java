package com.ixvotec.Login.auth;

/**
 * What a sign-in module reports to: 0 success, 1 cancel, 2 failure, 3 session expired.
 */
public interface IAuthCallback {
	/**
	 * No meaning is defined here for codes other than 0 to 3.
	 */
	void onLoginResult(int result);

	/** The module is handing over to the platform's app for authorisation. */
	void callAppAuth();
}
