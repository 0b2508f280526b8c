// Stand-in for the Sina Weibo sign-in module that LoginSDK.isSupportSina loads by name. auth()
// hands the Sina app id and redirect URL to the Weibo app for result; a RESULT_OK back opens a
// session (lifetime from the "expires_in" extra, seconds), stores its token under "gp_auth_token"
// and reports 0 to ShareBaseHelper's callback; a token that has already expired (expires_in <= 0)
// clears the session and reports 3; any other result reports 1. An empty app id reports 2.
package com.ixvotec.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.share.ISinaRespCallback;
import com.ixvotec.share.ShareBaseHelper;

import java.util.UUID;

public class SinaHelper {
    public static final int REQUEST_CODE_SSO = 32973;
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private static final SinaHelper INSTANCE = new SinaHelper();

    public static SinaHelper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences session() {
        return LoginSDK.mContext.getSharedPreferences("sina_session", Context.MODE_PRIVATE);
    }

    public void auth(Activity activity) {
        ISinaRespCallback callback = ShareBaseHelper.getInstance().getSinaRespCallback();
        if (callback == null) {
            return;
        }
        String appId = LoginSDK.getAppKeysCallback().getSinaAppId();
        if (TextUtils.isEmpty(appId)) {
            callback.onLoginResult(2);
            return;
        }
        callback.callAppAuth();
        Intent intent = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", appId);
        intent.putExtra("redirectUri", LoginSDK.getAppKeysCallback().getSinaRedirectUrl());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
        ISinaRespCallback callback = ShareBaseHelper.getInstance().getSinaRespCallback();
        if (requestCode != REQUEST_CODE_SSO || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onLoginResult(1);
            return;
        }
        long expiresIn = data == null ? EXPIRES_IN : data.getLongExtra("expires_in", EXPIRES_IN);
        if (expiresIn <= 0) {
            session().edit().clear().commit();
            callback.onLoginResult(3);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        session().edit().putString("token", token)
                .putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000).commit();
        SharePreferenceLoginSDK.setString("gp_auth_token", token);
        callback.onLoginResult(0);
    }

    public boolean isLogin() {
        return session().contains("token") && session().getLong("expires_at", 0) > System.currentTimeMillis();
    }
}
