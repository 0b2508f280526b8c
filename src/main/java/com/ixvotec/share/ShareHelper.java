package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;

import java.io.File;

/**
 * Shares through the system's send intent.
 */
public class ShareHelper implements IActivityResult {

	private static final class Holder {
		static final ShareHelper INSTANCE = new ShareHelper();
	}

	public static ShareHelper getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Sends the text and, when a path is set, the image; aimed at the content's package when one
	 * is set, else offered through the chooser.
	 */
	public void shareToSystem(Activity activity, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, content.getDesc());
		if (TextUtils.isEmpty(content.getImgPath())) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.getImgPath())));
		}
		CMLog.d("LoginSDK", "ShareHelper.shareToSystem  pkgName:" + content.getPkgName());
		if (TextUtils.isEmpty(content.getPkgName())) {
			// createChooser wraps the send intent, so the chooser shows even when the user has set
			// a default app.
			intent = Intent.createChooser(intent, "share");
		} else {
			// If the package isn't installed, starting the intent throws
			// ActivityNotFoundException; Commons.isHasPackage can check this first.
			intent.setPackage(content.getPkgName());
		}
		// Started without a request code, so no result comes back for this share.
		Commons.startActivity(activity, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only logged, never acted on.
		CMLog.d("LoginSDK", "ShareHelper.onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
	}
}
