package com.ixvotec.share;

/**
 * Holds the callback the Sina module reports its results to.
 */
public class ShareBaseHelper {
	private ISinaRespCallback mSinaRespCallback;

	/**
	 * Holder idiom: the instance is created on first use, and class initialisation makes that
	 * thread-safe.
	 */
	private static final class Holder {
		static final ShareBaseHelper INSTANCE = new ShareBaseHelper();
	}

	public static ShareBaseHelper getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Replaces the callback; null stops results from reaching the previous one.
	 */
	public void addSinaRespCallback(ISinaRespCallback callback) {
		mSinaRespCallback = callback;
	}

	/**
	 * Returns null if nothing was ever set or the callback was cleared.
	 */
	public ISinaRespCallback getSinaRespCallback() {
		return mSinaRespCallback;
	}
}
