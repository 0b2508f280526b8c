/*
 * Holds the share module's constants plus static state that decides which link a share carries.
 * Callers set sShareContentType first. getShareUrl then branches on the scene, that content type
 * and the share-target type, and for H5 content falls back to a URL tagged with the current UUID.
 * getCurrentShareUUID creates that UUID lazily and generateNewShareUUID replaces it, so default H5
 * URLs built between two regenerations carry the same id.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import java.util.UUID;

/**
 * @Title: ShareCommons.java
 * @Package com.ixvotec.share
 * @Description: The macro definition in the sharing feature module.
 */
public class ShareCommons {

	public static final String LINK_URL = "https://fb.me/YOUR_APP_LINK_ID";
	public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://images.example/beta/tmp/005.jpg";
	public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://images.example/beta/tmp/005.png";
	public static final String INVITE_PREVIEW_IMAGE_URL = "http://images.example/beta/tmp/006.jpg";
	public static final int SHARE_CONTENT_INVITE = 2;

	public static final String SHARE_HOST_URL = "http://share.example/shares";
	public static final String DEFUALT_BACKUP_IP = "203.0.113.10";
	public static final String BASE_BACKUP_IP;
	public static final String HOSTNAME = "share.example";

	public static final int TYPE_FB_INVITE = 1;
	public static final int TYPE_FB_TIMELINE = 2;
	public static final int TYPE_FB_MESSENGER = 3;
	public static final int TYPE_FB_GAME_REQUEST = 9;
	public static final int TYPE_TWITTER_SHARE = 4;
	public static final int TYPE_SYSTEM_SHARE = 5;
	public static final int TYPE_WECHAT = 6;
	public static final int TYPE_WECHAT_TIMELINE = 7;
	public static final int TYPE_SINA = 8;
	public static final int TYPE_QQ = 10;

	public static final int TYPE_QQZONE = 11;
	public static final int RESULT_FAIL = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_CANCEL = 2;

	/**
	 * Shared by all callers; null until getCurrentShareUUID or generateNewShareUUID first runs.
	 */
	public static String sUUID = null;

	public static final int SCENE_MAIN_PAGE = 1;
	public static final int SCENE_RESULT_PAGE = 2;
	public static final int SCENE_SETTING_PAGE = 3;

	public static final int SHARE_CONTENT_TYPE_H5 = 0;
	public static final int SHARE_CONTENT_TYPE_PICTURE = 1;
	public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 3;
	public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 4;


	/**
	 * Read by getShareUrl on every call, so it must be set before URLs are built; as an unset
	 * static int it starts at 0, which equals SHARE_CONTENT_TYPE_H5.
	 */
	public static int sShareContentType;

	public static int sResultShareScene;

	public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;
	public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 2;

	public static final String RESULT_SHARE_H5_URL = "http://share.example/statics/share.html";

	public static final String RESULT_SHARE_PICTURE_H5_URL = "http://s.share.example/transfer.html";

	static {
		BASE_BACKUP_IP = "";
		CMLog.debug("deep_link", "BASE_BACKUP_IP:" + BASE_BACKUP_IP);
	}

	//生成新一轮的分享uuid,
	public static void generateNewShareUUID() {
		// Replacing the value starts a new round: default H5 URLs built after this carry the new
		// id, while earlier ones keep the old.
		sUUID = UUID.randomUUID().toString();
		CMLog.debug("deep_link", "generateNewShareUUID   sUUID:" + sUUID);
	}

	//返回最新的uuid
	public static String getCurrentShareUUID() {
		// isEmpty covers both the initial null and an empty string, so the first caller gets a
		// generated id rather than null.
		if (TextUtils.isEmpty(sUUID)) {
			generateNewShareUUID();
		}
		return sUUID;
	}

	/**
	 * Returns null for any combination not handled below, such as SHARE_CONTENT_TYPE_RED_PACKAGE
	 * on the main or result page, or a scene other than the three defined ones. Example: type
	 * TYPE_WECHAT with scene SCENE_SETTING_PAGE reaches the else branch, shareFromSettingPage
	 * returns true, and the result is RESULT_SHARE_PICTURE_H5_URL.
	 */
	public static String getShareUrl(int type, int sceneId) {
		String gpUrl = null;
		if (sceneId == SCENE_MAIN_PAGE || sceneId == SCENE_RESULT_PAGE) {
			// For picture content the two Facebook targets get LINK_URL, the four listed targets
			// get the picture transfer page, and every other type, e.g. TYPE_QQ, gets null.
			if (SHARE_CONTENT_TYPE_PICTURE == sShareContentType) {
				switch (type) {
					case TYPE_FB_TIMELINE:
					case TYPE_FB_MESSENGER:
						gpUrl = LINK_URL;
						break;
					case TYPE_TWITTER_SHARE:
					case TYPE_SYSTEM_SHARE:
					case TYPE_WECHAT:
					case TYPE_WECHAT_TIMELINE:
						gpUrl = ShareCommons.RESULT_SHARE_PICTURE_H5_URL ;
						break;

				default:
						gpUrl = null;
						break;
				}
			} else if (SHARE_CONTENT_TYPE_H5 == sShareContentType || SHARE_CONTENT_TYPE_H5_PICTURE == sShareContentType) {
				// fall back to the default H5 page tagged with the current share uuid
				String url = SharePreferenceLoginSDK.getString("key_share_h5_url", "");
				// A stored URL is returned unchanged, without any uuid; only the fallback adds it.
				// For example, sUUID "abc" yields RESULT_SHARE_H5_URL + "?uuid=abc".
				if (TextUtils.isEmpty(url)) {
					url = ShareCommons.RESULT_SHARE_H5_URL + "?uuid=" + getCurrentShareUUID();
				}
				gpUrl = url;
			}
		} else {
			if (sceneId == SCENE_SETTING_PAGE && shareFromSettingPage(type)) {
				gpUrl = ShareCommons.RESULT_SHARE_PICTURE_H5_URL ;
			} else {
				gpUrl = null;
			}
		}
		CMLog.debug("deep_link", "gpUrl:"+gpUrl + "  type:"+type+"  sceneType:"+sceneId);
		return gpUrl;
	}

	// share types that get a url on the setting page
	private static boolean shareFromSettingPage(int type) {
		switch (type) {
			case ShareCommons.TYPE_FB_GAME_REQUEST:
			case ShareCommons.TYPE_FB_INVITE:
			case ShareCommons.TYPE_FB_MESSENGER:
			case ShareCommons.TYPE_SYSTEM_SHARE:
			case ShareCommons.TYPE_WECHAT:
			case ShareCommons.TYPE_WECHAT_TIMELINE:
				return true;
			default:
				break;
		}
		return false;
	}


	/**
	 * Every value of sResultShareScene, listed or not, maps to SCENE_RESULT_PAGE.
	 */
	public static int getSceneTypeOfResultPage() {
		switch (sResultShareScene) {
			case ShareCommons.RESULT_SHARE_SCENE_NORMAL_MUSIC:
			case ShareCommons.RESULT_SHARE_SCENE_CHRISTMAS_COPY:
				return ShareCommons.SCENE_RESULT_PAGE;
			default:
				return ShareCommons.SCENE_RESULT_PAGE;
		}
	}
}
