package com.ixvotec.share;

import android.content.Intent;

/**
 * A helper that takes the activity results LoginShareEntryActivity receives.
 */
public interface IActivityResult {
	/**
	 * The implementation decides from requestCode which results belong to it.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
