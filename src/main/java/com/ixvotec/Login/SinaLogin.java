/*
 * Runs Sina login through SinaHelper and receives the result as an ISinaRespCallback registered
 * with ShareBaseHelper. loginIn registers the callback, starts auth and marks the user-info origin
 * as FROM_LOGIN. onLoginResult then saves the platform, reports success or failure to the SDK
 * login callback and unregisters, or restarts login when the session has expired. The token is
 * read from the "gp_auth_token" preference, while the logged-in state comes from SinaHelper.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.liblogincn.R;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.share.ISinaRespCallback;
import com.ixvotec.share.ShareBaseHelper;
import com.ixvotec.sina.SinaHelper;

public class SinaLogin  implements ILogin, ISinaRespCallback {
    public static final int FROM_LOGIN=1;
    public static final int FROM_REQMEINFO=2;
    public static final String KEY_DATA = "data";
    /**
     * Starts as FROM_REQMEINFO; loginIn switches it to FROM_LOGIN, and this class never sets it
     * back.
     */
    public static int callReqMeInfoFrom = FROM_REQMEINFO;

    public static SinaLogin getInstance(){
        return Holder.mInst;
    }

    private static class Holder{
        private static SinaLogin mInst = new SinaLogin();
    }

    /**
     * Registers for Sina responses, again at each loginIn, and a success or failure result
     * unregisters it by passing null.
     */
    private SinaLogin() {
        ShareBaseHelper.getInstance().addSinaRespCallback(this);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("LoginSDK","SinaLogin.onActivityResult");
        // Passes the auth activity result to SinaHelper, which then produces the onLoginResult
        // call.
        SinaHelper.getInstance().onActivityResultForAuth(requestCode, resultCode, data);

    }

    @Override
    public void loginIn(Activity activity) {
        // Registering again is needed because the previous success or failure result passed null
        // to addSinaRespCallback.
        ShareBaseHelper.getInstance().addSinaRespCallback(this);
        SinaHelper.getInstance().auth(activity);

        callReqMeInfoFrom = FROM_LOGIN ;
    }

    @Override
    public void loginOut() {
        // Only empties the stored token, after which getToken returns null; isLogin still depends
        // on SinaHelper.
        SharePreferenceLoginSDK.setString("gp_auth_token","");
    }

    @Override
    public boolean isLogin() {
        // Uses SinaHelper's own state, not the shared "key_login_platform" preference.
        return SinaHelper.getInstance().isLogin();
    }

    @Override
    public String getToken() {
       String token = SharePreferenceLoginSDK.getString("gp_auth_token","");
       // An empty or missing stored token is reported as null, never as "".
       return  TextUtils.isEmpty(token) ? null : token;
    }

    @Override
    public void reqMeInfo() {
        // No Sina request is made here; the host's login callback is asked to supply user info.
        LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();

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
    public void onLoginResult(int result) {
        CMLog.d("LoginSDK", "SinaLogin.onLoginResult " +"  result:"+result);
        if (result != 0){
            switch (result) {
                case 1:
                case 2:
                    CMLog.d("LoginSDK", "SinaLogin.onLoginResult " + " ERR_FAILED or ERR_USER_CANCEL");
                    showToast(LoginSDK.mContext.getString(R.string.auth_failed));
                    LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA, result, null);
                    // The response callback is removed until the next loginIn registers it again.
                    ShareBaseHelper.getInstance().addSinaRespCallback(null);
                    break;
                case 3:

                    //goes here when session expired
                    CMLog.d("LoginSDK", "SinaLogin.onLoginResult " + " ERR_LOCAL_EXPIRED");
                    // Starts a new login with the current activity and keeps the response callback
                    // registered, so the next result also arrives here. Nonzero codes other than
                    // 1, 2 and 3 are ignored: nothing is reported and the callback stays
                    // registered.
                    CMPLoginUtils.loginIn(LoginSDK.getActivityRef(), LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA);
                    break;
                default:
                    break;
                }
        }
        else {  // ERR_OK
            CMLog.d("LoginSDK", "SinaLogin.onLoginResult " + " ERR_OK ");
            // Records Sina as the current platform in the preference key that QQLogin also uses.
            SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA);

            LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA, result, null);
            ShareBaseHelper.getInstance().addSinaRespCallback(null);

        }

    }

    @Override
    public void callAppAuth() {
        CMLog.d("LoginSDK", "SinaLogin.callAppAuth");

    }


    private void showToast(final String msg){
        Activity activity = LoginSDK.getActivityRef();
        // Without a live activity, the message is dropped; otherwise it is posted to the UI thread
        // and shown with the application context.
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginSDK.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
