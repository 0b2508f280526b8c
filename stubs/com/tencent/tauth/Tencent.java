// Stand-in for the QQ SDK's (com.tencent.tauth) entry point: a login fails at once for an empty
// app id, else starts the QQ app's login screen for result (request 1010, the app id as "appid");
// onActivityResultData turns the QQ app's answer into a session for that app id (RESULT_OK) or a
// cancel. A share hands its params to the QQ app for result (request 1002), failing when the app
// id is empty, QQ is absent or a param is missing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Imitates the QQ SDK entry point and ignores createInstance's context; a login answered with
 * RESULT_OK makes up its tokens locally.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int SHARE_REQUEST = 1002;
    private static final int LOGIN_REQUEST = 1010;
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return mAppId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(mAppId)) {
            listener.onError(new UiError(-1, "app id is empty", null));
            return -1;
        }
        Intent intent = new Intent().setClassName(QQ_PACKAGE, QQ_PACKAGE + ".LoginActivity");
        intent.putExtra("appid", mAppId).putExtra("scope", scope);
        activity.startActivityForResult(intent, LOGIN_REQUEST);
        return 0;
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Share answers are dropped here, so a share never reports a result, unlike the QQ SDK,
        // which reports share answers through this method too.
        if (requestCode != LOGIN_REQUEST) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        // The open id comes from the app id alone, so every user gets the same one, unlike QQ's
        // per-user open id.
        mOpenId = UUID.nameUUIDFromBytes(mAppId.getBytes()).toString().replace("-", "").toUpperCase();
        mAccessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        mExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        try {
            JSONObject resp = new JSONObject();
            resp.put("ret", 0);
            resp.put("openid", mOpenId);
            resp.put("access_token", mAccessToken);
            resp.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            resp.put("pfkey", Integer.toHexString((mAppId + mOpenId).hashCode()));
            resp.put("expires_in", EXPIRES_IN);
            listener.onComplete(resp);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
        mExpiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String needed = params.getInt("req_type") == 5 ? "imageLocalUrl" : "targetUrl";
        if (TextUtils.isEmpty(mAppId)) {
            listener.onError(new UiError(-6, "app id is empty", null));
        } else if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        } else if (TextUtils.isEmpty(params.getString(needed))) {
            listener.onError(new UiError(-6, needed + " is empty", null));
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
            intent.putExtras(params).putExtra("appid", mAppId);
            activity.startActivityForResult(intent, SHARE_REQUEST);
        }
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
