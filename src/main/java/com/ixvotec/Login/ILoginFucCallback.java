package com.ixvotec.Login;

/**
 * The game's side of the login SDK: results and the player's info.
 */
public interface ILoginFucCallback {
	void loginCallback(int platformType, int loginStatus, String loginInfo);

	/**
	 * The game is asked for this when needed; the other methods push results to it.
	 */
	String getPlayerInfo();

	void reqMeInfoCallback(int platformType, String id, boolean success);

	void reqPlayGamesUserInfo();
}
