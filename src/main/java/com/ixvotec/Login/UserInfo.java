package com.ixvotec.Login;

/**
 * The player's id and name, as the game hands them to LoginMgr.getMeInfo.
 */
public class UserInfo {
	/**
	 * Both fields are set once in the constructor, and null is accepted for either.
	 */
	private final String id;
	private final String name;

	public UserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
