/*
 * Static entry points that let game code check whether social apps are installed and share a
 * description and image path. The install checks pass the application context in GameApp.mContext
 * to Commons. Each share method fills a ShareContent with the text, the image path, the
 * system-share type and the caller's scene, then hands it to the ShareHelper singleton along with
 * the current activity from AppActivity. If no activity is available, nothing is shared and the
 * caller is not told. The app-specific variants also set a target package name taken from
 * EPlatform.
 */
package com.ixvotec.share;

import android.app.Activity;

import com.cmcm.arrowio.AppActivity;
import com.cmcm.arrowio.GameApp;
import com.ixvotec.Login.EPlatform;
import com.ixvotec.loginUtil.Commons;

public class CMShareUtils {
    /**
     * Like the other install checks, this reads GameApp.mContext, so it relies on that static
     * being set before the call.
     */
    public static boolean isFacebookInstalled() {
        return Commons.isFacebookInstalled(GameApp.mContext);
    }

    public static boolean isMessengerInstalled() {
        return Commons.isMessengerInstalled(GameApp.mContext);
    }

    public static boolean isQQInstalled() {
        return Commons.isQQInstalled(GameApp.mContext);
    }

    public static boolean isTwitterInstalled() {
        return Commons.isTwitterInstalled(GameApp.mContext);
    }

    public static boolean isWechatInstalled() {
        return Commons.isWechatInstalled(GameApp.mContext);
    }

    public static void shareToMessenger(int scene, String desc, String imgPath) {
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(desc);
        shareContent.setImgPath(imgPath);

        // The activity reference is fetched at call time; a null result makes the call silently do
        // nothing.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
            // Passes Messenger's package name from EPlatform; shareToSystem leaves the package
            // name unset.
            shareContent.setPkgName(EPlatform.Messenger.getPkgName());
            shareContent.setScene(scene);
            ShareHelper.getInstance().shareToSystem(activity, shareContent);
        }
    }

    public static void shareToQQ(int scene, String desc, String imgPath) {
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(desc);
        shareContent.setImgPath(imgPath);

        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
            shareContent.setPkgName(EPlatform.QQ.getPkgName());
            shareContent.setScene(scene);
            ShareHelper.getInstance().shareToSystem(activity, shareContent);
        }
    }

    /**
     * Unlike the app-specific methods, this one sets no package name, and it fills in all fields
     * before checking for an activity.
     */
    public static void shareToSystem(int scene, String desc, String imgPath) {
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(desc);
        shareContent.setImgPath(imgPath);
        shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
        shareContent.setScene(scene);
        
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            ShareHelper.getInstance().shareToSystem(activity, shareContent);
        }
    }

    /**
     * Follows the same flow as shareToQQ; the only difference is the EPlatform.WeChat package
     * name.
     */
    public static void shareToWechat(int scene, String desc, String imgPath) {
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(desc);
        shareContent.setImgPath(imgPath);

        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
            shareContent.setPkgName(EPlatform.WeChat.getPkgName());
            shareContent.setScene(scene);
            ShareHelper.getInstance().shareToSystem(activity, shareContent);
        }
    }
}
