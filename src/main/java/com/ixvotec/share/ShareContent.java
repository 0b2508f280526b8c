/*
 * Carries the data for one share request: text, icon, image path and URL, target URL, share type
 * and scene. setShareTypeAndScene is the one setter with side effects. It records type and scene,
 * fills imageUrl for scenes other than the main page, and asks ShareCommons.getShareUrl for
 * targetUrl, so the result depends on ShareCommons.sShareContentType at that moment.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;

import com.ixvotec.loginUtil.CMLog;

/**
 * @Title: ShareContent.java
 * @Package com.ixvotec.share
 * @Description: The bean model for shared content.
 */
public class ShareContent {

	/**
	 * Values for shareContentType; this is a separate numbering from the SHARE_CONTENT_TYPE_*
	 * values in ShareCommons, and a new instance starts as SHARE_CONTENT_LINKS.
	 */
	public static final int SHARE_CONTENT_LINKS = 1;
	public static final int SHARE_CONTENT_PHOTO = 2;

	// it means share the link
	private int shareContentType = SHARE_CONTENT_LINKS;

	private String desc;
	private String targetUrl;
	private String title;
	private Bitmap btIcon;
	private String imgPath;
	//分享图片的url
	private String imageUrl;
	private int shareType;
	private int scene;
	private String idsToInvite; //fb的邀请好友的id
	private String pkgName;

	public ShareContent () {
	}

	/**
	 *
	 * @param type {@link ShareCommons#TYPE_FB_INVITE}
	 * 										{@link ShareCommons#TYPE_FB_TIMELINE}
	 * 										{@link ShareCommons#TYPE_FB_MESSENGER}
	 *											{@link ShareCommons#TYPE_TWITTER_SHARE}
	 *
	 * @param scene {@link ShareCommons#SCENE_MAIN_PAGE}
	 * 						{@link ShareCommons#SCENE_RESULT_PAGE}
	 * 					  	{@link ShareCommons#SCENE_SETTING_PAGE}
	 */
	public void setShareTypeAndScene(int type, int scene) {
		// Order matters here. A setTargetUrl made earlier is overwritten by this call, and so is a
		// setImageUrl for any scene other than the main page. A setter called afterwards replaces
		// the computed value.
		this.shareType = type;
		this.scene = scene;
		buildImageUrlBySence(scene);
		targetUrl = ShareCommons.getShareUrl(type, scene);
	}

	//根据场景的不同，构造不同的InviteImageUrl
	private void buildImageUrlBySence(int scene) {
		// On the main page imageUrl is left as it was, which is null unless setImageUrl ran
		// earlier.
		if(ShareCommons.SCENE_MAIN_PAGE != scene) {
			imageUrl = ShareCommons.PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT;
		}
		CMLog.debug("deep_link", "ShareContent.buildImageUrlBySence" +
						"   imageUrl:"+imageUrl);
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Bitmap getBtIcon() {
		return btIcon;
	}

	public void setBtIcon(Bitmap btIcon) {
		this.btIcon = btIcon;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getShareType() {
		return shareType;
	}

	/**
	 * Unlike setShareTypeAndScene, this setter and setScene change only their own field; targetUrl
	 * and imageUrl are not recomputed.
	 */
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public int getShareContentType() {
		return shareContentType;
	}

	public void setShareContentType(int shareContentType) {
		this.shareContentType = shareContentType;
	}

	public String getIdsToInvite() {
		return idsToInvite;
	}

	public void setIdsToInvite(String idsToInvite) {
		this.idsToInvite = idsToInvite;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
