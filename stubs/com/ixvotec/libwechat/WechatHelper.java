// Stand-in for the WeChat sign-in module (libwechat) that LoginSDK.isSupportWechat loads by name.
// getInstance() registers it with LoginHelper. A sign-in with an app id issues tokens into
// TokenKeeper and reports 0 to the callback WechatLogin registered; an empty app id reports 2; a
// stored session whose access and refresh tokens have both run out is cleared and reported as 3.
package com.ixvotec.libwechat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.Login.LoginHelper;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.auth.IWechatLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class WechatHelper implements IAuthWechat, IWechatLogin {
    private static final int EXPIRES_IN = 7200;

    private static final class Holder {
        static final WechatHelper INSTANCE = new WechatHelper();
    }

    public static WechatHelper getInstance() {
        return Holder.INSTANCE;
    }

    private WechatHelper() {
        LoginHelper.getInstance().setAuthWechat(this);
        LoginHelper.getInstance().setWechatLogin(this);
    }

    @Override
    public void auth(Activity activity, String appId, String appSecret) {
        IAuthCallback callback = LoginHelper.getInstance().getWechatAuthCallback();
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            callback.onLoginResult(2);
            return;
        }
        Context context = activity.getApplicationContext();
        long now = System.currentTimeMillis();
        TokenKeeper.TokenInfo old = TokenKeeper.getInstance().getTokenInfo(context, appId);
        if (old != null && old.endTime <= now && old.refreshTokenEndTime <= now) {
            TokenKeeper.getInstance().clearToken(context, appId);
            callback.onLoginResult(3);
            return;
        }
        callback.callAppAuth();
        issueToken(context, appId, UUID.randomUUID().toString());
        TokenKeeper.getInstance().saveRefreshTokenEndTime(context, appId);
        callback.onLoginResult(0);
    }

    /**
     * A new access token for a refresh token that is still valid; otherwise nothing changes.
     */
    @Override
    public void refreshToken(Context context, String appId, String appSecret) {
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, appId);
        if (info != null && info.refreshTokenEndTime > System.currentTimeMillis()) {
            issueToken(context, appId, info.refreshToken);
        }
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp resp) {
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, appId());
        if (info == null || info.endTime <= System.currentTimeMillis()) {
            resp.onResp(false, "access token invalid");
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("openid", info.openId);
            user.put("unionid", info.unionid);
            user.put("nickname", "wx_" + info.openId.substring(0, 8));
            TokenKeeper.getInstance().setUserInfoJson(context, user.toString());
            resp.onResp(true, user.toString());
        } catch (JSONException e) {
            resp.onResp(false, e.getMessage());
        }
    }

    @Override
    public void logout() {
        TokenKeeper.getInstance().clearToken(LoginSDK.mContext, appId());
        TokenKeeper.getInstance().setUserInfoJson(LoginSDK.mContext, null);
    }

    private static String appId() {
        return LoginSDK.getAppKeysCallback().getWechatAppId();
    }

    private static void issueToken(Context context, String appId, String refreshToken) {
        // The open id here depends only on the app id, so every sign-in to one app gets the same
        // one, and the union id taken from it differs per app; WeChat gives each user a distinct
        // open id per app and one union id across a developer's apps.
        String openId = UUID.nameUUIDFromBytes(appId.getBytes()).toString().replace("-", "");
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            json.put("expires_in", EXPIRES_IN);
            json.put("refresh_token", refreshToken);
            json.put("openid", openId);
            json.put("unionid", "u" + openId.substring(0, 16));
            TokenKeeper.getInstance().saveToken(context, appId, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
