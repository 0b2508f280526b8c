/*
 * Drives WeChat sign-in for the login SDK through one shared instance, which registers itself with
 * LoginHelper both as the WeChat auth callback and as the WeChat login implementation. loginIn
 * checks that WeChat is installed and passes the app id and secret to the IAuthWechat held by
 * LoginHelper. The result comes back through onLoginResult, which records the platform in shared
 * preferences. It then answers either a pending refresh callback or the LoginMgr login callback.
 * Token state is read from TokenKeeper under the WeChat app id, so isLogin's companions getToken,
 * the validity checks and getWechatLoginedInfo all depend on what that store holds. callAppAuth
 * and onPause share the loading dialog field.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.liblogincn.R;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.view.LoadingDialog;

import java.util.HashMap;

public class WechatLogin implements ITencentLogin, IAuthCallback, LoginedInfoCatcher.IWechatLoginedInfoProvider {

    /**
     * Pending refresh request; while non-null, the next final login result goes here instead of to
     * the login callback. loginOut drops it without ever calling it.
     */
    private RefreshTokenCallback mRefreshTokenCallback = null;
    /**
     * Holds the dialog from the latest callAppAuth; each call replaces it, so onPause can reach
     * only the newest dialog.
     */
    private Dialog mLoadingDialog = null;

    /**
     * Construction registers this instance with LoginHelper, so WeChat auth results reach
     * onLoginResult only after the first getInstance call.
     */
    private WechatLogin() {
        LoginHelper.getInstance().addWechatAuthCallback(this);
        LoginHelper.getInstance().setWechatLoginImpl(this);
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which the JVM does once
     * under its class-init lock, so getInstance needs no synchronization.
     */
    static final class WechatLoginHolder {
        static final WechatLogin INSTANCE = new WechatLogin();
    }

    public static WechatLogin getInstance() {
        return WechatLoginHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void loginIn(final Activity activity) {
        CMLog.d("LoginSDK","WechatLogin.loginIn");

        //检测是否安装微信
        if (!Commons.isHasPackage(activity, EPlatform.WeChat.getPkgName())) {
            // The toast goes through runOnUiThread, so loginIn can be called off the UI thread; no
            // login callback fires on this branch, so the caller gets no result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The keys are read from the app's keys callback on every call rather than cached.
        String wechatAppId = LoginSDK.getAppKeysCallback().getWechatAppId();
        String wechatSecret = LoginSDK.getAppKeysCallback().getWechatSecret();
        IAuthWechat authLogin = LoginHelper.getInstance().getAuthWechat();
        // With no IAuthWechat in LoginHelper, loginIn returns without reporting anything.
        if (null != authLogin) {
            // Registered again because onLoginResult clears the auth callback after every final
            // result; without this, a second login would never report back here.
            LoginHelper.getInstance().addWechatAuthCallback(this);
            authLogin.auth(activity, wechatAppId, wechatSecret);
        }
    }

    @Override
    public void loginOut() {
        CMLog.d("LoginSDK", "loginOut");

        // With an IWechatLogin present, its logout does the clearing; otherwise the stored token
        // for the current WeChat app id is removed directly.
        IWechatLogin wechatLogin = LoginHelper.getInstance().getWechatLogin();
        if (null == wechatLogin) {
            String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
            TokenKeeper.getInstance().clearToken(LoginSDK.mContext, appId);
        } else {
            wechatLogin.logout();
        }

        // Resetting the stored platform is what makes isLogin return false.
        SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE);
        mRefreshTokenCallback = null;
    }

    @Override
    public boolean isLogin() {
        // Login state comes only from the platform marker written on result 0, not from token
        // validity, so an expired token still reads as logged in.
        return (SharePreferenceLoginSDK.getInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE) == LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
    }

    @Override
    public String getToken() {
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getWechatAppId());
        // Returns null when TokenKeeper holds nothing for this app id.
        return null == tokenInfo ? null : tokenInfo.accessToken;
    }

    @Override
    public void reqMeInfo() {
        IAuthWechat authLogin = LoginHelper.getInstance().getAuthWechat();
        if (null != authLogin) {
            // The reply is asynchronous. On success the raw user-info string goes to the login
            // callback with false as its third argument; on failure it is only logged, and callers
            // get no reply.
            authLogin.requestUserInfo(LoginSDK.mContext, new IUserInfoResp() {
                @Override
                public void onResp(boolean bSuccess, String strUserInfo) {
                    if (bSuccess) {
                        LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, strUserInfo, false);
                    } else {
                        CMLog.e("LoginSDK", "request wechat userInfo fail:" + strUserInfo);
                    }

                }
            });
        }
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public boolean isAccessTokenValid() {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();

        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
        if (null == tokenInfo) {
            return false;
        }

        // endTime is compared as epoch milliseconds: an endTime 5000 ms after now reads as valid,
        // and one equal to now already reads as expired.
        return (tokenInfo.endTime > System.currentTimeMillis());
    }

    @Override
    public boolean isRefreshTokenValid() {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();

        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
        if (null == tokenInfo) {
            return false;
        }

        // Same rule applied to refreshTokenEndTime, so the refresh token can stay valid after the
        // access token has expired.
        return (tokenInfo.refreshTokenEndTime > System.currentTimeMillis());
    }

    /**
     * Asks IAuthWechat for a silent refresh with the configured keys. Unlike refreshToken, it
     * stores no callback and shows no UI. It does nothing when no IAuthWechat is set.
     */
    public void justRefreshAccesstoken() {
        IAuthWechat authLogin = LoginHelper.getInstance().getAuthWechat();
        if (null != authLogin) {

            String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
            String appSecret = LoginSDK.getAppKeysCallback().getWechatSecret();

            authLogin.refreshToken(LoginSDK.mContext, appId, appSecret);
        }
    }

    /**
     * Refreshing runs a full login; the callback is kept so onLoginResult reports to it instead of
     * the login callback. A final result (0, 1 or 2) clears it, so later logins report to the login
     * callback again; result 3 logs in again and still owes it an answer. Without an activity the
     * callback gets a failure (1) at once.
     */
    @Override
    public void refreshToken(RefreshTokenCallback callback) {
        Activity activity = LoginSDK.getActivityRef();
        if (null == activity) {
            callback.onRefreshTokenResult(1);
            return;
        }

        mRefreshTokenCallback = callback;

        LoginMgr.getInstance().loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
    }

    @Override
    public String getUserPictureById(String playerId) {
        return null;
    }

    @Override
    public void onLoginResult(int result) {
        CMLog.d("LoginSDK","WechatLogin.onLoginResult  result:"+result);

        // Results, as the log text names them: 0 is success, 1 and 2 are failure or cancel, and 3
        // is an expired local login; any other value is only logged.
        switch (result) {
            case 0:
                CMLog.d("LoginSDK","WechatLogin.onLoginResult  ERR_OK ");
                LoginMgr.getInstance().activityOnPause();
                // Written before any callback runs, so isLogin already returns true inside the
                // callback.
                SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
                if (null != mRefreshTokenCallback) {
                    // The field is cleared before the call, so a callback that starts another
                    // refresh keeps its new callback instead of having it wiped afterwards.
                    RefreshTokenCallback refreshCallback = mRefreshTokenCallback;
                    mRefreshTokenCallback = null;
                    refreshCallback.onRefreshTokenResult(result);
                } else {
                    LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, result, null);
                }
                // Registering null after a final result stops further auth callbacks from reaching
                // this instance until the next loginIn registers it again.
                LoginHelper.getInstance().addWechatAuthCallback(null);
                break;
            case 1:
            case 2:
                CMLog.d("LoginSDK","WechatLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
                // Failure leaves the stored platform untouched, so an earlier WeChat login still
                // reads as logged in.
                LoginMgr.getInstance().activityOnPause();
                if (null != mRefreshTokenCallback) {
                    RefreshTokenCallback refreshCallback = mRefreshTokenCallback;
                    mRefreshTokenCallback = null;
                    refreshCallback.onRefreshTokenResult(result);
                } else {
                    LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, result, null);
                }
                showToast(LoginSDK.mContext.getString(R.string.auth_failed));
                LoginHelper.getInstance().addWechatAuthCallback(null);
                break;
            // Expiry starts a new login without clearing mRefreshTokenCallback or the auth
            // callback, so the new attempt's result still reaches a waiting refresh callback.
            case 3:
                CMLog.d("LoginSDK","WechatLogin.onLoginResult  ERR_LOCAL_EXPIRED");

                // 自动重连一次
                Activity activity = LoginSDK.getActivityRef();
                LoginMgr.getInstance().loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // 账号授权
    @Override
    public void callAppAuth() {
        // With no current activity, no dialog is shown.
        final Activity activity = LoginSDK.getActivityRef();
        if (null == activity) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created and shown on the UI thread.
                mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
                mLoadingDialog.show();
            }
        });
    }

    /**
     * Does nothing when callAppAuth never created a dialog.
     */
    public void onPause() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    private void showToast(final String msg) {
        // Toasts are skipped silently when no activity is current; the toast itself is built with
        // the application context.
        final Activity activity = LoginSDK.getActivityRef();
        if (null == activity) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginSDK.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        // Returns null when no token is stored; otherwise returns a two-entry map keyed openid and
        // accesstoken.
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();

        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
        if (null == tokenInfo) {
            return null;
        }

        HashMap<String, String> mapInfo = new HashMap<String, String>();
        mapInfo.put("openid", tokenInfo.openId);
        mapInfo.put("accesstoken", tokenInfo.accessToken);

        return mapInfo;
    }
}
