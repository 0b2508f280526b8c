// Stand-in for the QQ sign-in module (libqq) that LoginSDK.isSupportQQ loads by name.
// getInstance() registers it with LoginHelper. It signs in through the QQ SDK stand-in with the
// QQ app id: the QQ app's answer comes back through the entry screen's activity result to
// onActivityResultForAuth, which hands it to the SDK with the listener kept from login. It keeps
// the session in TokenKeeper and reports to the callback QQLogin registered: 0 signed in,
// 1 cancelled, 2 failed (an empty app id).
package com.ixvotec.libqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.Login.LoginHelper;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQHelper implements IAuthQQ {
    private Tencent mTencent;
    private Context mContext;
    private IUiListener mLoginListener;

    private static final class Holder {
        static final QQHelper INSTANCE = new QQHelper();
    }

    public static QQHelper getInstance() {
        return Holder.INSTANCE;
    }

    private QQHelper() {
        LoginHelper.getInstance().setAuthQQCallback(this);
    }

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        String appId = LoginSDK.getAppKeysCallback().getQQAppId();
        if (mTencent == null || !TextUtils.equals(appId, mTencent.getAppId())) {
            mTencent = Tencent.createInstance(appId, mContext);
        }
    }

    @Override
    public void login(Activity activity) {
        final IAuthCallback callback = LoginHelper.getInstance().getQQAuthCallback();
        if (callback == null) {
            return;
        }
        callback.callAppAuth();
        mLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                TokenKeeper.QQUserInfo info = new TokenKeeper.QQUserInfo();
                info.openId = json.optString("openid");
                info.accessToken = json.optString("access_token");
                info.payToken = json.optString("pay_token");
                info.pfKey = json.optString("pfkey");
                info.endTime = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
                TokenKeeper.getInstance().saveQQUserInfo(mContext, info, mTencent.getAppId());
                callback.onLoginResult(0);
            }

            @Override
            public void onError(UiError e) {
                callback.onLoginResult(2);
            }

            @Override
            public void onCancel() {
                callback.onLoginResult(1);
            }
        };
        mTencent.login(activity, "all", mLoginListener);
    }

    @Override
    public void loginOut(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }

    @Override
    public boolean isLogin() {
        return mTencent != null && mTencent.isSessionValid();
    }

    @Override
    public String getToken() {
        return isLogin() ? mTencent.getAccessToken() : null;
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp resp) {
        if (!isLogin()) {
            resp.onResp(false, "not logged in");
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("openid", mTencent.getOpenId());
            user.put("nickname", "qq_" + mTencent.getOpenId().substring(0, 8));
            TokenKeeper.getInstance().setUserInfoJson(context, user.toString());
            resp.onResp(true, user.toString());
        } catch (JSONException e) {
            resp.onResp(false, e.getMessage());
        }
    }

    @Override
    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
        if (mTencent != null && mLoginListener != null) {
            mTencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
    }
}
