/*
 * Connects the SDK's QQ login to a registered IAuthQQ implementation fetched from LoginHelper, and
 * records the outcome in shared preferences. Creating the instance (normally once, through
 * getInstance) registers it with LoginHelper, both as the QQ auth callback and as the QQ login
 * implementation. loginIn or refreshToken starts the auth, and callAppAuth shows a loading dialog
 * on the UI thread. The single result then comes back through onLoginResult, which closes that
 * dialog and sends the result to either the pending refresh callback or the SDK login callback.
 * User info requested by reqMeInfo comes back through onResp.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.liblogincn.R;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.view.LoadingDialog;

import java.util.HashMap;

public class QQLogin implements ITencentLogin, IUserInfoResp, IAuthCallback,
        LoginedInfoCatcher.IQQLoginedInfoProvider {
    private static final String TAG = "QQLogin";

    /**
     * Set only by refreshToken; while non-null, login results go to it instead of the normal login
     * callback. It is cleared by its one result and by loginOut.
     */
    private ITencentLogin.RefreshTokenCallback mRefreshTokenCallback = null;
    /**
     * Created and shown by callAppAuth and dismissed by onPause when a login result arrives; the
     * reference is kept after dismissal.
     */
    private Dialog mLoadingDialog = null;

    @Override
    public boolean isAccessTokenValid() {
        // When no IAuthQQ is registered, the token counts as invalid; otherwise the impl is
        // initialised with the application context before being asked.
        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            impl.init(LoginSDK.mContext);
            return impl.isLogin();
        } else {
            return false;
        }
    }

    @Override
    public void refreshToken(ITencentLogin.RefreshTokenCallback callback) {
        // Without a live activity no login can run: the callback gets a failure (1) at once.
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) {
            callback.onRefreshTokenResult(1);
            return;
        }
        mRefreshTokenCallback = callback;
        CMPLoginUtils.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ);
    }

    @Override
    public boolean isRefreshTokenValid() {
        // Returns false in every case, whatever is stored.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            // Lets the QQ auth implementation see the result of the activity it launched for
            // authorisation.
            impl.onActivityResultForAuth(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * The nested holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    static final class QQLoginHolder {
        static final QQLogin INSTANCE = new QQLogin();
    }

    public QQLogin() {
        LoginHelper.getInstance().addQQAuthCallback(this);
        LoginHelper.getInstance().setQQLoginImpl(this);
    }

    public static QQLogin getInstance() {
        return QQLoginHolder.INSTANCE;
    }

    @Override
    public void loginIn(final Activity activity) {
        if (!Commons.isHasPackage(activity, EPlatform.QQ.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            });
            // No result will come to close the transparent entry screen it was given
            activity.finish();
            return;
        }

        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            impl.init(LoginSDK.mContext);
            impl.login(activity);
        }
    }

    @Override
    public void onLoginResult(int result) {
        // The loading dialog from callAppAuth is dismissed for every result, success or failure.
        onPause();
        if (result == 0) {
            // Only result 0 marks QQ as the current platform; isLogin reads this same key, which
            // SinaLogin also writes.
            SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ);
        }
        if (mRefreshTokenCallback != null) {
            ITencentLogin.RefreshTokenCallback callback = mRefreshTokenCallback;
            // The field is cleared before the callback runs, so a refreshToken call made from
            // inside the callback can register a new pending callback without it being wiped.
            mRefreshTokenCallback = null;
            callback.onRefreshTokenResult(result);
        } else {
            LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ, result, null);
        }
    }

    @Override
    public void callAppAuth() {
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //显示loading界面
                mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
                // The dialog is built and shown on the UI thread; without an activity, no dialog
                // is shown.
                mLoadingDialog.show();

            }
        });
    }

    public void onPause() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void loginOut() {
        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            //登出
            SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE);
            impl.loginOut(LoginSDK.mContext);

            TokenKeeper.getInstance().clearQQUserInfo(LoginSDK.mContext,LoginSDK.getAppKeysCallback().getQQAppId());
        }
        // Cleared even when no IAuthQQ is registered, so a pending refresh never outlives a
        // logout.
        mRefreshTokenCallback = null;
    }

    @Override
    public boolean isLogin() {
        // True only while the saved platform is QQ, that is, after a result-0 login and before
        // loginOut or another platform overwrites the key.
        return SharePreferenceLoginSDK.getInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE) == LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ;
    }

    @Override
    public String getToken() {
        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            return impl.getToken();
        }
        return null;
    }

    @Override
    public void reqMeInfo() {
        IAuthQQ impl = LoginHelper.getInstance().getAuthQQCallback();
        if (impl != null) {
            // Passes this object as the response listener, so the answer arrives in onResp.
            impl.requestUserInfo(LoginSDK.mContext, this);
        }
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public String getUserPictureById(String id) {
        return null;
    }

    @Override
    public void onResp(boolean result, String msg) {
        if (result) {
            // On success, msg is passed on as the user-info payload; on failure, it is shown to
            // the user as a toast and logged.
            LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ, msg, false);
        } else {
            Toast.makeText(LoginSDK.mContext,msg,Toast.LENGTH_SHORT).show();
            CMLog.e(TAG,"request qq userInfo fail:"+msg);
        }
    }

    @Override
    public HashMap<String, String> getQQLoginedInfo() {
        // Reads the stored QQ info for the configured QQ app id; a map entry is null when that
        // field was never saved.
        TokenKeeper.QQUserInfo info = TokenKeeper.getInstance().getQQUserInfo(LoginSDK.mContext,LoginSDK.getAppKeysCallback().getQQAppId());
        if (info == null) {
            return null;
        }
        HashMap<String,String> result = new HashMap<String, String>();
        result.put("openkey",info.payToken);
        result.put("openid",info.openId);
        return result;
    }
}
