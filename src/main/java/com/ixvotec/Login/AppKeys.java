/*
 * Supplies the login platform keys. init copies the WeChat, QQ and Sina values from the app's
 * manifest meta-data into public static fields, and LoginSDK's default key callback hands those
 * fields out. getAppId and getAppSecret instead pick a WeChat id and secret from fixed constants
 * by package name. The static fields stay null until init runs, and also for any meta-data entry
 * that is absent.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvotec.loginUtil.CMLog;

public class AppKeys {
	private static final String GP_APP_ID = "YOUR_WECHAT_GP_APP_ID";
	private static final String GP_APP_SECRET = "";
	
	private static final String YING_YONG_BAO_APP_ID = "YOUR_WECHAT_YYB_APP_ID";
	private static final String YING_YONG_BAO_APP_SECRET = "YOUR_WECHAT_YYB_APP_SECRET";
	
	private static final String DEFAULT_APP_ID = "YOUR_WECHAT_DEFAULT_APP_ID";
	private static final String DEFAULT_APP_SECRET = "YOUR_WECHAT_DEFAULT_APP_SECRET";
	private static String WX_DEMO_APP_ID = "YOUR_WECHAT_DEMO_APP_ID";
	private static String WX_DEMO_APP_SECRET = "";
	private static final String QQ_APP_ID_PT2 = "YOUR_QQ_APP_ID"; 
	
	public static String WX_APP_ID;
	public static String WX_SECRET;
	public static String QQ_APP_ID;
	
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static String SINA_APP_ID;
	public static String SINA_REDIRECT_URL;

	public static void init(Context context) {
		try {
			// GET_META_DATA is needed for appInfo.metaData to be filled; without the flag the
			// Bundle is null and none of the fields below are set.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			if (appInfo != null && appInfo.metaData != null) {
				WX_APP_ID = appInfo.metaData.getString("WX_APP_ID");
				WX_SECRET = appInfo.metaData.getString("WX_SECRET");

				if (!TextUtils.isEmpty(appInfo.metaData.getString("QQ_APP_ID"))) {
					// Only the text after the first three characters is kept as the id, so a value
					// of ten characters yields seven; an empty or missing value leaves the field
					// as it was.
					QQ_APP_ID = appInfo.metaData.getString("QQ_APP_ID").substring(3);
				}

				if (!TextUtils.isEmpty(appInfo.metaData.getString("SINA_APP_ID"))) {
					SINA_APP_ID = appInfo.metaData.getString("SINA_APP_ID").substring(3);
				}
				SINA_REDIRECT_URL = appInfo.metaData.getString("SINA_REDIRECT_URL");
				CMLog.d("WX_APP_ID:" + WX_APP_ID + "   QQ_APP_ID:" + QQ_APP_ID+"  SINA_APP_ID:"+SINA_APP_ID+"   SINA_REDIRECT_URL:" + SINA_REDIRECT_URL);
		    }
		}
		catch (PackageManager.NameNotFoundException e) {
			// A missing package only logs the trace, and the fields keep whatever they held
			// before.
			e.printStackTrace();
		}  
	}

	/**
	 * Package names are matched exactly. An empty, null or unlisted name falls back to
	 * DEFAULT_APP_ID, so "com.tencent.tmgp.tiles2" yields YING_YONG_BAO_APP_ID while
	 * "com.tencent.tmgp.tiles2.x" yields the default.
	 */
	public static String getAppId(String pkgName) {
		CMLog.d("AppKeys","getAppId  pkgName:"+pkgName);
		String retAppKey = DEFAULT_APP_ID;
		
		if (TextUtils.isEmpty(pkgName)) {
			retAppKey = DEFAULT_APP_ID;
		}else if ("com.ixvotec.tiles2".equals(pkgName)) {
			retAppKey = GP_APP_ID;
		}else if("com.ixvotec.tiles2_cn".equals(pkgName)){
			retAppKey = DEFAULT_APP_ID;
		}else if("com.tencent.tmgp.tiles2".equals(pkgName)){
			retAppKey = YING_YONG_BAO_APP_ID;
		}else if("net.sourceforge.simcpux".equals(pkgName)){
			retAppKey = WX_DEMO_APP_ID;
		}else {
			retAppKey = DEFAULT_APP_ID;
		}
		
		return retAppKey;
	}
	
	/**
	 * Uses the same package mapping as getAppId, so a name added to one method needs the matching
	 * branch here to keep id and secret paired.
	 */
	public static String getAppSecret(String pkgName) {
		String appSecret = DEFAULT_APP_SECRET;
		if (TextUtils.isEmpty(pkgName)) {
			appSecret = DEFAULT_APP_SECRET;
		}else if ("com.ixvotec.tiles2".equals(pkgName)) {
			appSecret = GP_APP_SECRET;
		}else if("com.ixvotec.tiles2_cn".equals(pkgName)){
			appSecret = DEFAULT_APP_SECRET;
		}else if("com.tencent.tmgp.tiles2".equals(pkgName)){
			appSecret = YING_YONG_BAO_APP_SECRET;
		}else if("net.sourceforge.simcpux".equals(pkgName)){
			appSecret = WX_DEMO_APP_SECRET;
		}else {
			appSecret = DEFAULT_APP_SECRET;
		}
		
		
		return appSecret;
	}
	
	/**
	 * Returns the QQ id that init read, whatever the package name; it is null until init has read
	 * one.
	 */
	public static String getQQAppId(String pkgName) {
		String retAppId = QQ_APP_ID;
		return retAppId;
	}
}
