package com.ixvotec.Login;

/**
 * One entry of a rank list; fields missing from the JSON keep these defaults.
 */
public class RankUserInfo {
	public String fbid;
	public String nickname;
	public String pic;
	/**
	 * A missing count reads as 0, the same as a real zero.
	 */
	public int crown;
	public int star;
	public int score;
	public int level;
}
