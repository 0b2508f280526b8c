/*
 * Holds the SDK-wide state that the login classes read through static getters: the application
 * context, a weak reference to the starting activity, the Unity receiver name, the login callback
 * and the key callback. init must run before any getter, which otherwise throws. init prepares
 * shared preferences and AppKeys, probes for each optional platform helper by reflection, and
 * registers the WeChat and QQ login classes with LoginHelper and LoginMgr with LoginedInfoCatcher.
 * Each support check caches its answer in a tag, so reflection runs at most once per platform.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class LoginSDK {
	public static final String TAG = "LoginSDK";
	/**
	 * Application context rather than the activity, so holding it statically does not keep the
	 * activity alive.
	 */
	public static Context mContext;
	/**
	 * Weak so that the activity can be collected; getActivityRef then returns null.
	 */
	private static WeakReference<Activity> mActRef;
	public static String UNITY_RECEIVER;
	private static ILoginFucCallback mLoginCallBack;
	private static IAppKeysCallback mAppKeysCallback;
	
	/**
	 * -1 means not yet checked, 1 means present and 0 means absent; the isSupport methods set
	 * these tags.
	 */
	private static int wechatTag = -1;
	private static int qqTag = -1;
	private static int sinaTag = -1;
	private static int tencentTag = -1;
	private static int facebookTag = -1;
	
	public static String getUnityReceiver() {
		return UNITY_RECEIVER;
	}
	
	/**
	 * Installs a callback that only forwards the login status to Unity. Its getPlayerInfo returns
	 * null, and its key getters return the keys AppKeys read from the manifest.
	 */
	public static void init(Activity activity, String unityReceiver) {
		CMLog.d("CMPShareUtils.init");
		init(activity, unityReceiver, new ILoginFucCallback() {
			public void loginCallback(int platformType, int loginStatus, String loginInfo) {
				CMLog.d("loginCallback  platformType:" + platformType + "  result:" + loginStatus + "  errorInfo:" + loginInfo);
				// With an empty receiver name the status is only logged; otherwise Unity gets it
				// as text, so a status of 0 arrives as "0".
				if (!TextUtils.isEmpty(unityReceiver)) {
					UnityPlayer.UnitySendMessage(unityReceiver, "loginCallback", String.valueOf(loginStatus));
				}
			}
			
			public void reportDmcFbInfo(JSONObject fbinfo) {
			}
			
			public String getPlayerInfo() {
				return null;
			}
			
			public void reqMeFriendsCallback(int platformType, String friends) {
			}
			
			public void reqInvitableFriendsCallback(int platformType, String friends) {
			}
			
			public void reqMeInfoCallback(int platformType, String id, boolean success) {
			}

			public void reqPlayGamesUserInfo(){}
		}, new IAppKeysCallback() {
			public String getWechatAppId() {
				return AppKeys.WX_APP_ID;
			}

			public String getWechatSecret() {
				return AppKeys.WX_SECRET;
			}

			public String getQQAppId() {
				return AppKeys.QQ_APP_ID;
			}

			public String getSinaAppId() {
				return AppKeys.SINA_APP_ID;
			}

			public String getSinaRedirectUrl() {
				return AppKeys.SINA_REDIRECT_URL;
			}
		});
	}

	public static void init(Activity activity, String unityReceiver, ILoginFucCallback callback, IAppKeysCallback keysCallback) {
		CMLog.d("LoginSDK.init");
		mActRef = new WeakReference<Activity>(activity);
		// The activity must be non-null, since its application context is read here.
		mContext =activity.getApplicationContext();
		UNITY_RECEIVER = unityReceiver;
		mLoginCallBack = callback;
		mAppKeysCallback = keysCallback;
		
		// Checked after the fields are set, so with a null callback the activity, receiver and key
		// callback are still stored before the throw.
		if (mLoginCallBack == null) {
			throw new RuntimeException("callback can not be null!");
		}

		SharePreferenceLoginSDK.init(mContext);
		// Runs after SharePreferenceLoginSDK.init on the application context; the default key
		// callback returns whatever this step read from the manifest.
		AppKeys.init(mContext);

		//初始调用 判断是否支持
		isSupportWechat();
		isSupportQQ();
		isSupportTencent();
		isSupportSina();
		isSupportFacebook();

		// LoginedInfoCatcher answers for a saved session from here on, before a login class is used
		LoginHelper.getInstance().setWechatLoginImpl(WechatLogin.getInstance());
		LoginHelper.getInstance().setQQLoginImpl(QQLogin.getInstance());
		LoginedInfoCatcher.getInstance().setLoginedPlatformtypeProvider(LoginMgr.getInstance());
	}
	
	/**
	 * Throws before init; after init it may still return null once the activity has been
	 * collected.
	 */
	public static Activity getActivityRef() {
		if (mActRef != null) {
			return mActRef.get();
		} else {
			throw new RuntimeException("LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
		}
	}
	
	public static ILoginFucCallback getLoginCallBack() {
		if (mLoginCallBack != null) {
			return mLoginCallBack;
		} else {
			throw new RuntimeException("callback can not be null!  should call LoginSDK.init() first!");
		}
	}
	
	public static IAppKeysCallback getAppKeysCallback() {
		if (mAppKeysCallback != null) {
			return mAppKeysCallback;
		} else {
			throw new RuntimeException("mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
		}
	}
	
    /**
     * Only the first call runs reflection; later calls return the cached tag.
     */
    public static boolean isSupportWechat() {
        if (wechatTag == 0) {
            return false;
        } else if (wechatTag == 1) {
            return true;
        } else if (isSupportMethod("com.ixvotec.libwechat.WechatHelper", "getInstance")) {
            wechatTag = 1;
            return true;
        } else {
            wechatTag = 0;
            return false;
        }
    }

    public static boolean isSupportQQ() {
    	if (qqTag == 0) {
            return false;
    	} else if (qqTag == 1) {
            return true;
    	} else if (isSupportMethod("com.ixvotec.libqq.QQHelper", "getInstance")) {
            qqTag = 1;
            return true;
    	} else {
            qqTag = 0;
            return false;
        }
    }

    public static boolean isSupportSina() {
    	if (sinaTag == 0) {
            return false;
    	} else if (sinaTag == 1) {
            return true;
    	} else if (isSupportMethod("com.ixvotec.sina.SinaHelper", "getInstance")) {
            sinaTag = 1;
            return true;
    	} else {
            sinaTag = 0;
            return false;
        }
    }

    public static boolean isSupportTencent() {
    	if (tencentTag == 0) {
            return false;
    	} else if (tencentTag == 1) {
            return true;
    	} else if (isSupportMethod("com.ixvotec.libtencent.TencentHelper", "getInstance")) {
            tencentTag = 1;
            return true;
    	} else {
            tencentTag = 0;
            return false;
        }
    }
    
    public static boolean isSupportFacebook() {
    	if (facebookTag == 0) {
            return false;
    	} else if (facebookTag == 1) {
            return true;
    	} else if (isSupportMethod("com.facebook.FacebookHelper", "getInstance")) {
            facebookTag = 1;
            return true;
    	} else {
            facebookTag = 0;
            return false;
        }
    }

    /**
     * Loads the class and calls its public no-argument getInstance, so a successful probe has
     * already run that method. The Class object passed to invoke is ignored when the method is
     * static. A missing class or method, or getInstance throwing, gives false.
     */
    private static boolean isSupportMethod(String className, String methodName) {
        try {
            Class<?> cls = Class.forName(className);
            cls.getMethod(methodName).invoke(cls);
            return true;
        } catch (ClassNotFoundException
                 | NoSuchMethodException
                 | InvocationTargetException
                 | IllegalAccessException e) {
            return false;
        }
    }
}
