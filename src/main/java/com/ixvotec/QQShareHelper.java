/*
 * Shares text, images and web pages to QQ and logs the outcome. Text goes out as a system
 * ACTION_SEND intent, sent straight to the QQ app's activity when that package is installed and
 * through a chooser otherwise, and the start time is recorded. Images and web pages go through the
 * Tencent SDK object, which init creates on demand from the app id supplied by LoginSDK.
 * onActivityResult, reached through LoginShareEntryActivity, only logs the result. The single
 * instance lives in a holder class, so it is created when getInst first loads that class.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.IActivityResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHelper implements IActivityResult {
    /**
     * Static and shared by all callers; init creates it only while it is still null, so the
     * application context from the first call is the one kept.
     */
    public static Tencent mTencent;

    public final static int SHARE_TO_QQ_TYPE_DEFAULT = 1; // 默认样式普通图文分享
    public final static int SHARE_TO_QQ_TYPE_AUDIO = 2; // 音频分享
    public final static int SHARE_TO_QQ_TYPE_IMAGE = 5; // 纯图片分享
    public final static int SHARE_TO_QQ_TYPE_APP = 6; // 应用样式分享
    /**
     * Request code that onActivityResult checks to recognise results of shareTextToQQ.
     */
    public final static int SYSTEM_SHARE_REQUEST = 1001;
    private int mShareType;


    public static QQShareHelper getInst() {
        return Holder.mInst;
    }

    private static class Holder {
        private static QQShareHelper mInst = new QQShareHelper();
    }


    public void init(Context context) {
        CMLog.d("LoginSDK", "QQShareHelper init");
        if (mTencent == null) {
            mTencent = Tencent.createInstance(LoginSDK.getAppKeysCallback().getQQAppId(), context.getApplicationContext());
        }
    }

    /**
     * Set when a text share is launched and read by onActivityResult to measure how long the share
     * screen stayed open.
     */
    private long mStartShareTime;

    public void shareTextToQQ(Activity act, String title, String msg, int cflag) {
        CMLog.d("LoginSDK", "QQShareHelper shareTextToQQ");
        boolean hasQq = false;
        if (act == null) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        // The same message is put under three extra keys, so a receiver that reads any one of them
        // gets the text.
        intent.putExtra("sms_body", msg);
        intent.putExtra("Kdescription", msg);
        intent.setType("text/plain");

        ComponentName comp = null;
        // With QQ installed, the intent targets its JumpActivity directly; otherwise the user
        // picks a target from a chooser titled share.
        if (Commons.isHasPackage(act, "com.tencent.mobileqq")) {
            comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            hasQq = true;
        }

        if (!hasQq) {
            Intent chooser = Intent.createChooser(intent, "share");
            Commons.startActivityForResult(act, chooser, SYSTEM_SHARE_REQUEST);
        } else {
            intent.setComponent(comp);
            Commons.startActivityForResult(act, intent, SYSTEM_SHARE_REQUEST);
        }
        // Recorded after the launch call returns, so the timer starts once startActivityForResult
        // has been issued.
        mStartShareTime = System.currentTimeMillis();
    }

    public void shareImageToQQ(Activity act, String appName, String imagePath, int cflag) {
        CMLog.d("LoginSDK", "QQShareHelper shareImageToQQ");
        if (act == null) {
            return;
        }
        if (mTencent == null) {
            init(act);
        }
        mShareType = SHARE_TO_QQ_TYPE_IMAGE;
        Bundle params = new Bundle();
        // mShareType was set to the image type on the line above, so the key here is always
        // imageLocalUrl and imagePath is sent as a local path.
        params.putString(mShareType == SHARE_TO_QQ_TYPE_IMAGE ? "imageLocalUrl" : "imageUrl", imagePath);
        params.putString("appName", appName);
        params.putInt("req_type", mShareType);
        // cflag 0 is sent as 2 and any other value as 1; for example, cflag 5 sends 1.
        params.putInt("cflag", cflag == 0 ? 2 : 1);
        mTencent.shareToQQ(act, params, qqShareListener);
    }

    public void shareWebPageUrlToQQ(Activity act, String appName, String title, String summary, String imageUrl, String targetUrl, int cflag) {
        CMLog.d("LoginSDK", "QQShareHelper shareWebPageUrlToQQ");
        if (act == null) {
            return;
        }
        if (mTencent == null) {
            init(act);
        }
        // Fixed to the default type, so title, targetUrl and summary are always added and the
        // image goes under imageUrl.
        mShareType = SHARE_TO_QQ_TYPE_DEFAULT;
        Bundle params = new Bundle();
        if (mShareType != SHARE_TO_QQ_TYPE_IMAGE) {
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
        }

        if (mShareType == SHARE_TO_QQ_TYPE_IMAGE) {
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", imageUrl);
        }

        params.putString("appName", appName);
        params.putInt("req_type", mShareType);
        params.putInt("cflag", cflag == 0 ? 2 : 1);

        mTencent.shareToQQ(act, params, qqShareListener);
    }


    /**
     * Shared by both SDK share methods; each outcome is only logged and nothing is passed back to
     * the caller.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            CMLog.d("LoginSDK", "QQShareHelper IUiListener.onCancel");
        }

        @Override
        public void onComplete(Object response) {
            CMLog.d("LoginSDK", "QQShareHelper IUiListener.onComplete() response:" + response.toString());
        }

        @Override
        public void onError(UiError e) {
            CMLog.d("LoginSDK", "QQShareHelper IUiListener.onError()  errorCode:" + e.errorCode + "  errorMessage:" + e.errorMessage + "  errorDetail:" + e.errorDetail);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SYSTEM_SHARE_REQUEST) {
            long period = System.currentTimeMillis() - mStartShareTime;
            // Only the time away is checked, not the result code: coming back after 5 s logs
            // SUCCESS, while coming back after 2 s logs FAIL.
            if (period > 3000) {
                CMLog.d("LoginSDK", "QQShareHelper.onActivityResult() SYSTEM_SHARE_REQUEST SUCCESS ");
            } else {
                CMLog.d("LoginSDK", "QQShareHelper.onActivityResult() SYSTEM_SHARE_REQUEST FAIL ");
            }
        } else if (requestCode == 1002) { // QQ SDK share request
            // Result codes other than 1, 2 and 3, and request codes other than these two, are
            // ignored.
            switch (resultCode) {
                case 1:
                    CMLog.d("LoginSDK", "QQShareHelper.onActivityResult() QQ_SDK_SHARE_REQUEST SUCCESS ");
                    break;
                case 2:
                    CMLog.d("LoginSDK", "QQShareHelper.onActivityResult() QQ_SDK_SHARE_REQUEST CANCEL ");
                    break;
                case 3:
                    CMLog.d("LoginSDK", "QQShareHelper.onActivityResult() QQ_SDK_SHARE_REQUEST FAIL ");
                    break;
                default:
                    break;
            }
        }
    }
}
