package com.ixvotec.share;

/**
 * What the Sina module reports to: 0 success, 1 cancel, 2 failure, 3 session expired.
 */
public interface ISinaRespCallback {
	void onLoginResult(int result);

	/**
	 * The module is handing over to the Sina app, as with IAuthCallback.callAppAuth.
	 */
	void callAppAuth();
}
