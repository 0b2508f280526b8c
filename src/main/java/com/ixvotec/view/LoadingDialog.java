package com.ixvotec.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The spinner shown while the platform's app authorises.
 */
public class LoadingDialog {
	public static Dialog createLoadingDialog(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(new ProgressBar(activity));
		// Not cancelable, so the back button can't dismiss it; the caller must close it.
		dialog.setCancelable(false);
		return dialog;
	}
}
