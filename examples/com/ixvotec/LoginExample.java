/*
 * Makes the game script's calls for login and share against a running AppActivity, with the WeChat
 * and QQ packages installed. A WeChat login and logout use code 1001. A QQ login uses code 1003:
 * it goes through LoginShareEntryActivity, which starts QQ for a result that the test answers with
 * RESULT_OK. The test then parses a rank list from JSON, asks for the players around one user, and
 * reads the system share intent. What the script would receive is read back from log entries
 * tagged Unity.
 */
package com.ixvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cmcm.arrowio.AppActivity;
import com.ixvotec.Login.AppKeys;
import com.ixvotec.Login.CMPLoginUtils;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.RankUserInfo;
import com.ixvotec.share.CMShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The game script's part of login and share: init, a WeChat login and logout, a QQ login through
 * the entry screen, a rank list and a system share. Run: mvn -q -Pexamples test -Dtest=LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void run() {
        // The login code can see these apps as installed.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The second argument names the receiver for messages meant for the game script.
        CMPLoginUtils.init(game, "LoginReceiver");
        System.out.println("init: WX_APP_ID=" + AppKeys.WX_APP_ID + " QQ_APP_ID=" + AppKeys.QQ_APP_ID
                + " SINA_APP_ID=" + AppKeys.SINA_APP_ID + " SINA_REDIRECT_URL=" + AppKeys.SINA_REDIRECT_URL);

        CMPLoginUtils.loginIn(game, 1001);
        System.out.println("wechat login: unity got " + unity() + ", isLogin=" + CMPLoginUtils.isLogin(1001)
                + ", token=" + CMPLoginUtils.getToken(1001)
                + ", logined info=" + LoginedInfoCatcher.getInstance().getWechatLoginedInfo());
        CMPLoginUtils.loginOut(1001);
        System.out.println("wechat logout: isLogin=" + CMPLoginUtils.isLogin(1001) + ", token="
                + CMPLoginUtils.getToken(1001) + ", logined info=" + LoginedInfoCatcher.getInstance().getWechatLoginedInfo());

        // Clears the log so that unity() after the QQ login lists only that login's messages; the
        // earlier call also included init's.
        ShadowLog.clear();
        CMPLoginUtils.loginIn(game, 1003);
        // loginIn only records the start of the entry screen, which is built next from that
        // intent.
        Intent entry = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();
        // The entry screen starts the QQ app for a result; its intent carries the appid extra
        // printed below.
        Intent qq = shadowOf(screen).getNextStartedActivityForResult().intent;
        System.out.println("qq app: entry screen asks " + qq.getComponent().getPackageName()
                + " with appid=" + qq.getStringExtra("appid") + "; the QQ app answers RESULT_OK");
        // Returns RESULT_OK with no data to the entry screen, as the QQ app would.
        shadowOf(screen).receiveResult(qq, Activity.RESULT_OK, null);
        System.out.println("qq login: entry screen " + entry.getComponent().getShortClassName()
                + " finished=" + screen.isFinishing() + ", unity got " + unity() + ", isLogin="
                + CMPLoginUtils.isLogin(1003) + ", token=" + CMPLoginUtils.getToken(1003)
                + ", logined info=" + LoginedInfoCatcher.getInstance().getQQLoginedInfo());

        String json = "{\"rank_list\":[{\"fbid\":\"a1\",\"nickname\":\"Ann\",\"crown\":3,\"star\":40,\"level\":9},"
                + "{\"fbid\":\"b2\",\"nickname\":\"Bo\",\"crown\":2,\"star\":31,\"level\":7},"
                + "{\"fbid\":\"c3\",\"nickname\":\"Cy\",\"crown\":1,\"star\":25,\"level\":6},"
                + "{\"fbid\":\"d4\",\"nickname\":\"Di\",\"crown\":0,\"star\":12,\"level\":3}]}";
        // Four players, in the JSON's order.
        List<RankUserInfo> top = LoginMgr.getInstance().getTopChartsFromJson(json);
        StringBuilder around = new StringBuilder();
        // Asks for the players shown on the share picture around the user "C3"; each is printed as
        // nickname(stars).
        for (RankUserInfo u : LoginMgr.getInstance().getRankUserForSharePic("C3", top)) {
            around.append(u.nickname).append('(').append(u.star).append(") ");
        }
        System.out.println("rank list: " + top.size() + " players, c3 at " + LoginMgr.getPositionAtRank("c3", top)
                + ", share picture shows " + around.toString().trim());

        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does;
        // both are read below.
        CMShareUtils.shareToSystem(2, "I scored 25 stars!", "/sdcard/score.png");
        Intent share = shadowOf(game).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("system share: " + share.getAction() + " of " + send.getAction() + " " + send.getType()
                + " text=\"" + send.getStringExtra(Intent.EXTRA_TEXT) + "\" image=" + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Adds a bare package entry so the package manager reports the app as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Collects the message text of each log entry tagged Unity since the last clear.
     */
    private static List<String> unity() {
        List<String> msgs = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            msgs.add(item.msg);
        }
        return msgs;
    }
}
