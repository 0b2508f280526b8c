/*
 * Routes login requests by platform type to the WeChat, QQ and Sina login singletons and reports
 * their results. WeChat logs in from the caller's activity, while QQ and Sina log in from
 * LoginShareEntryActivity. LoginCallback finishes that activity after passing the result to
 * LoginSDK's callback. The platform stored by loginIn routes later onActivityResult calls, and
 * getPlatformType lets LoginedInfoCatcher read the platform saved in shared preferences.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr extends LoginMgrBase implements LoginedInfoCatcher.ILoginedPlatformTypeProvider {
	private LoginCallback mLoginCallback = new LoginCallback();
	
	/**
	 * The result reaches the app's callback before the entry activity closes; if no entry activity
	 * is alive, getActivityRef gives null and only the report happens.
	 */
	public class LoginCallback {
		public void loginCallback(int platformType, int loginStatus, String loginInfo){
			CMLog.d("LoginMgr LoginCallback.loginCallback");
			LoginSDK.getLoginCallBack().loginCallback(platformType, loginStatus, loginInfo);
			Activity activity = LoginShareEntryActivity.getActivityRef();
			if(activity != null){
				CMLog.d("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
				activity.finish();
			}
		}
	}
	
	public LoginCallback getLoginCallback(){
		return mLoginCallback;
	}
	
	private LoginMgr() {
		
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * lazily and once, with class initialisation making that thread-safe.
	 */
	private static final class LoginMgrHolder {
		static final LoginMgr INSTANCE = new LoginMgr();
	}

	public static LoginMgr getInstance() {
		return LoginMgrHolder.INSTANCE;
	}
	
	@Override
	public void onCreate(Activity activity) {
		CMLog.d("CN LoginMrg.onCreate");
	}
	
	@Override
	public void onStart(Activity activity) {
		
	}
	@Override
	public void onStop(Activity activity) {
		
	}
	@Override
	public void onResume(Activity activity) {
	}
	@Override
	public void onPaused(Activity activity) {
		
	}
	@Override
	public void onDestroy(Activity activity) {
		
	}
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CMLog.d("LoginMgr", "CN LoginMrg.onActivityResult");
		// mCurPlatformType is set by loginIn and reset by loginOut; after logout it is NONE,
		// getLoginPlatform gives null and the result is dropped.
		ILogin login = getLoginPlatform(mCurPlatformType);
		if (login != null) {
			login.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Only 1001, 1003 and 1004 map to a login class. Phone, Facebook, Twitter, GP and NONE give
	 * null, which the base methods treat as not logged in, no token or no action.
	 */
	public ILogin getLoginPlatform(int platformType) {
		ILogin loginPlatform = null;
		switch (platformType) {
		case TYPE_LOGIN_PLATFORM_WECHAT:
			loginPlatform = WechatLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_SINA:
			loginPlatform = SinaLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_QQ:
			loginPlatform = QQLogin.getInstance();
			break;
		default:
			break;
		}
		
		return loginPlatform;
	}
	
	public void loginIn(final Activity activity, final int platformType) {
		CMLog.d("CN LoginMgr.loginIn  platformType:"+ platformType);
		// Set before dispatch so that onActivityResult reaches this platform's handler while the
		// login is in progress.
		mCurPlatformType = platformType;
		if(TYPE_LOGIN_PLATFORM_WECHAT == platformType){
			ILogin login = getLoginPlatform(platformType);
			if (login != null) {
				login.loginIn(activity);
			}
		}else{
			// Other platforms log in from the transparent entry activity once it has started
			LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
				@Override
				public void onStartUp() {
					// The platform login runs on the entry activity, not the caller's; if that
					// activity is already gone, nothing happens and no callback is sent.
					Activity act = LoginShareEntryActivity.getActivityRef();
					if(act != null){
						ILogin login = getLoginPlatform(platformType);
						if (login != null) {
							login.loginIn(act);
						}
					}
				}
			});
		}
	}
	public void activityOnPause(){
		WechatLogin.getInstance().onPause();
		QQLogin.getInstance().onPause();
	}
	/**
	 * The platform the login classes keep for the session: 1001, 1003 or 1004, and 0 after logout.
	 */
	@Override
	public int getPlatformType() {
		return SharePreferenceLoginSDK.getInt("key_login_platform", TYPE_LOGIN_PLATFORM_NONE);
	}

	/**
	 * Always asks WeChat, whatever platform is logged in.
	 */
	public String getUserPictureById(String id){
		return WechatLogin.getInstance().getUserPictureById(id);
	}

	/**
	 * Returns null, so every rank entry parsed in LoginMgrBase gets a null pic.
	 */
	public String getUserPictureByIdWithNoToken(String id) {
		return null;
	}

	@Override
	public UserInfo getMeInfo() {
		// The default callback from LoginSDK.init(Activity, String) returns null here: no info.
		String strUserInfo = LoginSDK.getLoginCallBack().getPlayerInfo();
		if (strUserInfo == null) {
			return null;
		}
		UserInfo userInfo = null;
		try {
			// Expects text like {"data":{"id":"7","name":"Ann"}}. A missing data key gives null,
			// and a data object lacking id or name throws JSONException, which is caught so that
			// null is returned.
			JSONObject jsObj = new JSONObject(strUserInfo);
			if (!jsObj.isNull("data")) {
				JSONObject data = jsObj.getJSONObject("data");
				userInfo = new UserInfo(data.getString("id"), data.getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userInfo != null) {
			CMLog.d("LoginMgr.getMeInfo      id:"+userInfo.getId() + "     name:"+userInfo.getName());
		}
		return userInfo;
	}
	
	
}
