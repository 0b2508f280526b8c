/*
 * Hosts the login and share flows in a bare activity that forwards each lifecycle event to
 * LoginMgr. A caller starts it with starLoginShareEntryActivity, which stores a one-shot callback
 * in a static field; onCreate runs that callback once and then clears it. Each activity result is
 * passed to the login manager and to every share helper in turn, after which the activity finishes
 * itself. A weak static reference lets other code reach the live instance without keeping it in
 * memory.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.libwechat.WechatShareHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.ShareHelper;

import java.lang.ref.WeakReference;

public class LoginShareEntryActivity extends Activity {

    /**
     * Weak so a destroyed activity can be garbage-collected; after that, getActivityRef returns
     * null.
     */
    private static WeakReference<Activity> mActRef;
    public static final String SHARE_TYPE = "share_type";
    public static StartUpCallback sCallback;

    public static Activity getActivityRef() {
        return mActRef == null ? null : mActRef.get();
    }

    public interface StartUpCallback {
        public void onStartUp();
    }

    public static void starLoginShareEntryActivity(Context context, StartUpCallback callback) {
        CMLog.d("LoginShareEntryActivity.starLoginShareEntryActivity");
        // Held in a static field because an intent cannot carry the callback object; a second
        // start before onCreate replaces the first callback.
        sCallback = callback;
        Intent intent = new Intent(context, LoginShareEntryActivity.class);
        Commons.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before LoginMgr.onCreate, so code reached from there can already find this instance
        // through getActivityRef.
        mActRef = new WeakReference<>(this);
        CMLog.d("LoginShareEntryActivity.onCreate");
        LoginMgr.getInstance().onCreate(this);

        if (sCallback != null) {
            sCallback.onStartUp();
            // Cleared after it runs, so a recreated activity does not fire it again.
            sCallback = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one rather
        // than the launch intent.
        setIntent(intent);
        LoginMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginMgr.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoginMgr.getInstance().onPaused(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginMgr.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginMgr.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginMgr.getInstance().onDestroy(this);
        CMLog.d("LoginShareEntryActivity.onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("LoginShareEntryActivity.onActivityResult  start");
        // Every helper receives every result and decides by requestCode whether it applies, as
        // QQShareHelper does with its own request codes.
        LoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        WechatShareHelper.getInst().onActivityResult(requestCode, resultCode, data);
        QQShareHelper.getInst().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        CMLog.d("LoginShareEntryActivity.onActivityResult  end finish");
        // The activity closes after handling the first result it receives.
        finish();
    }

}
