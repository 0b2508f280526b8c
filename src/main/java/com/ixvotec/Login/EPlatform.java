package com.ixvotec.Login;

/**
 * Platforms the SDK logs in or shares to, with their apps' package names.
 */
public enum EPlatform {
	WeChat("com.tencent.mm"),
	QQ("com.tencent.mobileqq"),
	Facebook("com.facebook.katana"),
	Messenger("com.facebook.orca"),
	Twitter("com.twitter.android");

	/**
	 * Commons compares this package name against installed apps to tell whether the platform's app
	 * is present.
	 */
	private final String pkgName;

	EPlatform(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}
}
