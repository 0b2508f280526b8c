/*
 * Persists login data in per-app SharedPreferences files. Token records live in a file named
 * "wechat_token_" plus the app id, and saving, reading and clearing a record each use that same
 * name. QQ user info lives in "qq_info" plus the app id. Cached user-info JSON and the time it was
 * last requested share one fixed file. Each write uses commit, so it is done synchronously before
 * the method returns.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenKeeper {

    private static final String WECHAT_TOKEN_PREF_PREFIX = "wechat_token_";
    private static final String QQ_NAME_PREFIX = "qq_info";
    private static final String USER_INFO_PREF_NAME = "user_info_name.xml";

    private static final String KEY_TOKEN_CONTENT = "key_token_content";
    private static final String KEY_ACCESS_TOKEN = "key_access_token";
    private static final String KEY_REFRESH_TOKEN = "key_refresh_token";
    private static final String KEY_EXPIRES = "key_expires";
    private static final String KEY_OPEN_ID = "key_open_id";
    private static final String KEY_UNION_ID = "key_union_id";
    private static final String KEY_REQUEST_ACCESS_TOKEN_TIME = "key_request_access_token_time";
    private static final String KEY_REFRESH_TOKEN_END_TIME = "key_refresh_token_endtime";

    private static final String USER_INFO_JSON_CONTENT = "user_info_json_content";
    private static final String USER_INFO_LAST_REQUEST_TIME = "user_info_last_request_time";


    /**
     * Thirty days in milliseconds, 2,592,000,000, which is larger than the int maximum of
     * 2,147,483,647, so the 30L keeps the product in long.
     */
    private static final long REFRESH_TOKEN_LIVE_TIME = 30L * 24 * 60 * 60 * 1000;
    /**
     * Five seconds taken off the refresh-token end time, so the refresh token is treated as
     * expired slightly before its full life is over.
     */
    private static final long AHEAD_TIME = 5000;


    /**
     * Plain record for QQ data, written by saveQQUserInfo and rebuilt by getQQUserInfo; endTime is
     * 0 when it was never stored.
     */
    public static class QQUserInfo {
        public String payToken;
        public String openId;
        public String pfKey;
        public String accessToken;
        public String nickName;
        public String iconUrl;
        public long endTime;
    }

    /**
     * Non-static inner class, so each instance is created through a TokenKeeper instance, as
     * parseTokenInfo and getTokenInfo do here.
     */
    public class TokenInfo {
        public String accessToken;
        public String refreshToken;
        public long endTime;
        public String openId;
        public String unionid;
        public long lastRequestTime;
        public long refreshTokenEndTime;
    }

    static final class TokenKeeperHolder {
        static final TokenKeeper INSTANCE = new TokenKeeper();
    }

    public static TokenKeeper getInstance() {
        return TokenKeeperHolder.INSTANCE;
    }

    public String getUserInfoJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no JSON has been cached yet.
        String tmp = sp.getString(USER_INFO_JSON_CONTENT, null);
        return tmp;
    }

    public void setUserInfoJson(Context context, String userInfoJson) {
        SharedPreferences sp = context.getSharedPreferences(
                USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(USER_INFO_JSON_CONTENT, userInfoJson);
        et.commit();
    }

    public long getLastRequestUserInfoTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no request time has been recorded yet.
        long time = sp.getLong(USER_INFO_LAST_REQUEST_TIME, 0);
        return time;
    }

    public void setLastRequestUserInfoTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(
                USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putLong(USER_INFO_LAST_REQUEST_TIME, time);
        et.commit();
    }

    public TokenInfo saveToken(Context context, String appId, String jsonContent) {
        TokenInfo to = parseTokenInfo(jsonContent);
        if (to != null) {
            // Stamps the moment this token was received, so a later read of the record can tell
            // how old it is.
            to.lastRequestTime = System.currentTimeMillis();
        }
        // When parsing fails, saveTokenInfo ignores the null, nothing is written and null is
        // returned.
        saveTokenInfo(context, appId, to);
        return to;
    }

    public void saveTokenInfo(Context context, String appId, TokenInfo info) {
        if (info == null) {
            return;
        }
        // Overwrites every field of the record except the refresh-token end time, which keeps any
        // earlier value.
        SharedPreferences sp = context.getSharedPreferences(WECHAT_TOKEN_PREF_PREFIX + appId, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(KEY_ACCESS_TOKEN, info.accessToken);
        et.putString(KEY_REFRESH_TOKEN, info.refreshToken);
        et.putLong(KEY_EXPIRES, info.endTime);
        et.putString(KEY_OPEN_ID, info.openId);
        et.putString(KEY_UNION_ID, info.unionid);
        et.putLong(KEY_REQUEST_ACCESS_TOKEN_TIME, info.lastRequestTime);
        et.commit();
    }

    public void saveRefreshTokenEndTime(Context context, String appId) {
        SharedPreferences sp = context
                .getSharedPreferences(WECHAT_TOKEN_PREF_PREFIX + appId, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        // Example: if the current time is 1,000,000 ms, the stored value is 1,000,000 +
        // 2,592,000,000 − 5,000 = 2,592,995,000.
        et.putLong(KEY_REFRESH_TOKEN_END_TIME, System.currentTimeMillis() + REFRESH_TOKEN_LIVE_TIME - AHEAD_TIME);
        et.commit();
    }

    public TokenInfo getTokenInfo(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(WECHAT_TOKEN_PREF_PREFIX + appId, Context.MODE_PRIVATE);
        String accessToken = sp.getString(KEY_ACCESS_TOKEN, null);
        // The access token decides whether a record exists: without one, the caller gets null even
        // if other keys are present.
        if (accessToken == null) {
            return null;
        }
        TokenInfo to = new TokenInfo();
        // A missing expiry or request time defaults to the current time, so the record then looks
        // as if it ends or was fetched now.
        to.endTime = sp.getLong(KEY_EXPIRES, System.currentTimeMillis());
        to.accessToken = accessToken;
        to.refreshToken = sp.getString(KEY_REFRESH_TOKEN, null);
        to.openId = sp.getString(KEY_OPEN_ID, null);
        to.unionid = sp.getString(KEY_UNION_ID, null);
        to.lastRequestTime = sp.getLong(KEY_REQUEST_ACCESS_TOKEN_TIME, System.currentTimeMillis());
        // The value is -1 when saveRefreshTokenEndTime has never run for this app id, or when the
        // file was cleared since then.
        to.refreshTokenEndTime = sp.getLong(KEY_REFRESH_TOKEN_END_TIME, -1);
        return to;
    }

    private TokenInfo parseTokenInfo(String jsonContent) {
        TokenInfo info = null;
        try {
            JSONObject json = new JSONObject(jsonContent);
            info = new TokenInfo();
            info.accessToken = json.optString("access_token", null);
            // The multiply is done in long, so a life of weeks does not overflow.
            info.endTime = System.currentTimeMillis() + json.optInt("expires_in", 0) * 1000L;
            info.refreshToken = json.optString("refresh_token", null);
            info.openId = json.optString("openid", null);
            info.unionid = json.optString("unionid", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public void clearToken(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(WECHAT_TOKEN_PREF_PREFIX + appId, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Removes the whole token file for this app id, including the refresh-token end time.
        ed.clear();
        ed.commit();
    }

    public void saveQQUserInfo(Context context, QQUserInfo userInfo, String appId) {
        // A null userInfo writes nothing and leaves any earlier data in place.
        if (userInfo == null) {
            return;
        }
        SharedPreferences sp = context
                .getSharedPreferences(QQ_NAME_PREFIX + appId, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("pay_token", userInfo.payToken);
        et.putString("open_id", userInfo.openId);
        et.putString("pfkey", userInfo.pfKey);
        et.putString("access_token", userInfo.accessToken);
        et.putString("nick_name", userInfo.nickName);
        et.putString("icon_url", userInfo.iconUrl);
        et.putLong("end_time", userInfo.endTime);
        et.commit();
    }

    public QQUserInfo getQQUserInfo(Context context, String appId) {
        SharedPreferences sp = context
                .getSharedPreferences(QQ_NAME_PREFIX + appId, Context.MODE_PRIVATE);
        // A new object is returned even when nothing is stored, with null strings and endTime 0.
        QQUserInfo userInfo = new QQUserInfo();
        userInfo.payToken = sp.getString("pay_token", null);
        userInfo.openId = sp.getString("open_id", null);
        userInfo.pfKey = sp.getString("pfkey", null);
        userInfo.accessToken = sp.getString("access_token", null);
        userInfo.nickName = sp.getString("nick_name", null);
        userInfo.iconUrl = sp.getString("icon_url", null);
        userInfo.endTime = sp.getLong("end_time", 0);
        return userInfo;
    }

    public void clearQQUserInfo(Context context,String appId) {
        SharedPreferences sp = context
                .getSharedPreferences(QQ_NAME_PREFIX+appId, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed=sp.edit();
        // Deletes every QQ field for this app id, so a later getQQUserInfo returns an object with
        // only default values.
        ed.clear();
        ed.commit();
    }
}
