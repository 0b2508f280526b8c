/*
 * Robolectric tests that drive the login SDK mostly through the static CMPLoginUtils entry points
 * and check what reaches the game, the on-screen toasts and the stored tokens. After recordWith,
 * results land in the calls list through gameCallback as strings such as "login 1001 0" or "me
 * 1003 <id>". Without it, results are read from the "Unity" log tag, which is why setUp clears the
 * log. The install helper makes the SDK see the WeChat or QQ app as present. entryScreen builds
 * the LoginShareEntryActivity the SDK starts, so QQ and Weibo answers can be fed back through it.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cmcm.arrowio.AppActivity;
import com.ixvotec.Login.AppKeys;
import com.ixvotec.Login.CMPLoginUtils;
import com.ixvotec.Login.IAppKeysCallback;
import com.ixvotec.Login.ILoginFucCallback;
import com.ixvotec.Login.LoginHelper;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.QQLogin;
import com.ixvotec.Login.RankUserInfo;
import com.ixvotec.Login.SinaLogin;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.UserInfo;
import com.ixvotec.Login.WechatLogin;
import com.ixvotec.liblogincn.R;
import com.ixvotec.share.ShareBaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login SDK: init, WeChat, QQ, Sina through the entry screen, ranks, tokens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The initReadsManifest test asserts that this matches the WeChat app id the SDK reads at
     * init, and TokenKeeper stores the WeChat token under it.
     */
    private static final String WX_ID = "wx0a1b2c3d4e5f6071";
    private Application app;
    private Activity game;
    /**
     * JUnit builds a new test instance for each test, so this starts empty in every test; tests
     * that only want later reports call clear on it.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The game callback's getPlayerInfo returns this field, so the getMeInfo test sets it before
     * each call.
     */
    private String playerInfo;

    /** The game's side; records what the SDK reports. */
    private final ILoginFucCallback gameCallback = new ILoginFucCallback() {
        // The status seen in these tests is 0 on success, 1 when Weibo answers RESULT_CANCELED,
        // and 2 when the platform app id is empty.
        public void loginCallback(int platformType, int loginStatus, String loginInfo) {
            calls.add("login " + platformType + " " + loginStatus);
        }

        public String getPlayerInfo() {
            return playerInfo;
        }

        // The id arrives as a JSON string, so tests parse the text after the "me <platform> "
        // prefix.
        public void reqMeInfoCallback(int platformType, String id, boolean success) {
            calls.add("me " + platformType + " " + id);
        }

        // Records nothing, so any call to it leaves calls unchanged.
        public void reqPlayGamesUserInfo() {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so it can start the entry
        // screen.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Tests that need the game callback re-init through recordWith; this init reports only to
        // the Unity log under the receiver name "Receiver".
        CMPLoginUtils.init(game, "Receiver");
        // nobody logged in
        for (int p : new int[] {1001, 1003, 1004}) {
            CMPLoginUtils.loginOut(p);
        }
        // Drops the log lines written by init and logout, so unity() sees only this test's
        // messages.
        ShadowLog.clear();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with the shadow package manager; without it the WeChat and QQ
        // paths toast app_not_found.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void recordWith(IAppKeysCallback keys) {
        // Passing gameCallback sends login and me-info results to the calls list instead of the
        // Unity log.
        LoginSDK.init(game, "Receiver", gameCallback, keys);
    }

    /**
     * Only the three ids vary; an empty string here is how the failure tests make a platform's
     * login fail.
     */
    private static IAppKeysCallback keys(final String wx, final String qq, final String sina) {
        return new IAppKeysCallback() {
            public String getWechatAppId() { return wx; }
            public String getWechatSecret() { return "s"; }
            public String getQQAppId() { return qq; }
            public String getSinaAppId() { return sina; }
            public String getSinaRedirectUrl() { return "https://r.example/cb"; }
        };
    }

    private Activity entryScreen(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // screen started, as the Sina expired-session test relies on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginShareEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginShareEntryActivity.class, intent).setup().get();
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        // Each message has the form "<receiver>.loginCallback(<status>)", built from the name
        // given to init.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }

    // init
    @Test
    public void initReadsManifestKeysFindsModulesAndSendsResultToUnity() {
        // With no recordWith call, the keys callback is the one init built from the manifest
        // values.
        IAppKeysCallback k = LoginSDK.getAppKeysCallback();
        assertEquals(WX_ID, k.getWechatAppId());
        assertEquals("made-up-wechat-secret", k.getWechatSecret());
        assertEquals("1100000001", k.getQQAppId());
        assertEquals("2200000002", k.getSinaAppId());
        assertEquals("https://login.example/sina/callback", k.getSinaRedirectUrl());
        assertTrue(LoginSDK.isSupportWechat() && LoginSDK.isSupportQQ() && LoginSDK.isSupportSina());
        assertNotNull(LoginHelper.getInstance().getAuthWechat());
        assertNotNull(LoginHelper.getInstance().getAuthQQCallback());

        // Installing before loginIn takes the path that completes the login instead of toasting
        // app_not_found.
        install("com.tencent.mm");
        CMPLoginUtils.loginIn(game, 1001);
        assertEquals(Arrays.asList("Receiver.loginCallback(0)"), unity());
    }

    // WeChat
    @Test
    public void wechatLoginTokensUserInfoAndLogout() throws Exception {
        install("com.tencent.mm");
        recordWith(LoginSDK.getAppKeysCallback());
        CMPLoginUtils.loginIn(game, 1001);
        assertEquals(Arrays.asList("login 1001 0"), calls);
        // The dialog shown during login must be dismissed by the time the result is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        WechatLogin wx = WechatLogin.getInstance();
        String token = CMPLoginUtils.getToken(1001);
        assertTrue(CMPLoginUtils.isLogin(1001) && wx.isAccessTokenValid() && wx.isRefreshTokenValid());
        // The access token is kept in three places, all compared against the value getToken
        // returns: the token returned by getToken, the catcher's map, and TokenKeeper under WX_ID.
        assertEquals(token, LoginedInfoCatcher.getInstance().getWechatLoginedInfo().get("accesstoken"));
        assertEquals(token, TokenKeeper.getInstance().getTokenInfo(app, WX_ID).accessToken);

        CMPLoginUtils.reqMeInfo(1001);
        String user = TokenKeeper.getInstance().getUserInfoJson(app);
        // Index 1 is the me-info report that follows the login report; its id is the user JSON
        // that TokenKeeper saved.
        assertEquals("me 1001 " + user, calls.get(1));
        assertEquals(LoginedInfoCatcher.getInstance().getWechatLoginedInfo().get("openid"),
                new JSONObject(user).getString("openid"));
        // a restart with the saved session: the catcher answers right after init
        LoginedInfoCatcher.sInstance = null;
        CMPLoginUtils.init(game, "Receiver");
        assertEquals(token, LoginedInfoCatcher.getInstance().getWechatLoginedInfo().get("accesstoken"));
        assertEquals(1001, LoginedInfoCatcher.getInstance().getLoginedPlatformType());

        CMPLoginUtils.loginOut(1001);
        assertFalse(CMPLoginUtils.isLogin(1001) || wx.isAccessTokenValid());
        assertNull(CMPLoginUtils.getToken(1001));
        assertNull(LoginedInfoCatcher.getInstance().getWechatLoginedInfo());
        assertEquals(0, LoginedInfoCatcher.getInstance().getLoginedPlatformType());
        // Logout reports nothing to the game, so only the login and me-info entries remain.
        assertEquals(2, calls.size());
    }

    @Test
    public void wechatRefreshLogsInAgainAndReportsToTheRefreshCallback() {
        install("com.tencent.mm");
        recordWith(LoginSDK.getAppKeysCallback());
        CMPLoginUtils.loginIn(game, 1001); // a refresh after a finished login still gets its result
        calls.clear();
        final List<Integer> refreshed = new ArrayList<>();
        // The refresh callback receives the login status; the next lines show it is called once
        // and the game callback not at all.
        WechatLogin.getInstance().refreshToken(refreshed::add);
        assertEquals(Arrays.asList(0), refreshed);
        assertTrue(calls.isEmpty());
        assertNotNull(CMPLoginUtils.getToken(1001));
        // Once the refresh is done, a new login reports to the game again and the refresh list
        // stays at one entry.
        CMPLoginUtils.loginIn(game, 1001); // the next login reaches the game again
        assertEquals(Arrays.asList("login 1001 0"), calls);
        assertEquals(Arrays.asList(0), refreshed);
    }

    @Test
    public void wechatNotInstalledToastsAndDoesNothingElse() {
        recordWith(LoginSDK.getAppKeysCallback());
        CMPLoginUtils.loginIn(game, 1001);
        // Without the app, the only effects are this toast, no report to the game and no token.
        assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertNull(CMPLoginUtils.getToken(1001));
    }

    @Test
    public void wechatFailureToastsAuthFailed() {
        install("com.tencent.mm");
        // An empty WeChat id makes the login fail with status 2 and the auth_failed toast.
        recordWith(keys("", "q", "s"));
        CMPLoginUtils.loginIn(game, 1001);
        assertEquals(Arrays.asList("login 1001 2"), calls);
        assertEquals(app.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(CMPLoginUtils.isLogin(1001));
    }

    @Test
    public void wechatExpiredSessionLogsInAgain() {
        install("com.tencent.mm");
        recordWith(LoginSDK.getAppKeysCallback());
        // expires_in 0 stores a token that is already expired, so loginIn must run a fresh login
        // rather than reuse "old".
        TokenKeeper.getInstance().saveToken(app, WX_ID, "{\"access_token\":\"old\",\"expires_in\":0}");
        CMPLoginUtils.loginIn(game, 1001);
        assertEquals(Arrays.asList("login 1001 0"), calls);
        assertNotEquals("old", CMPLoginUtils.getToken(1001));
        assertTrue(WechatLogin.getInstance().isAccessTokenValid());
    }

    // QQ: the entry screen hands the QQ app's answer to the login
    private void qqAnswered() {
        Activity entry = entryScreen(game);
        // The entry screen starts the QQ app for a result with the QQ app id as the "appid" extra,
        // and stays open until that result comes back.
        Intent qq = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals("1100000001", qq.getStringExtra("appid"));
        assertFalse(entry.isFinishing());
        shadowOf(entry).receiveResult(qq, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqLoginsThroughTheEntryScreen() throws Exception {
        install("com.tencent.mobileqq");
        recordWith(LoginSDK.getAppKeysCallback());
        CMPLoginUtils.loginIn(game, 1003);
        qqAnswered();
        assertEquals(Arrays.asList("login 1003 0"), calls);
        String token = CMPLoginUtils.getToken(1003);
        assertTrue(CMPLoginUtils.isLogin(1003) && QQLogin.getInstance().isAccessTokenValid());
        assertNotNull(token);
        String openId = LoginedInfoCatcher.getInstance().getQQLoginedInfo().get("openid");
        assertEquals(openId, TokenKeeper.getInstance().getQQUserInfo(app, "1100000001").openId);
        // The QQ session is stored as a QQUserInfo under the QQ app id, with the same open id and
        // access token as the catcher.
        assertEquals(token, TokenKeeper.getInstance().getQQUserInfo(app, "1100000001").accessToken);

        CMPLoginUtils.reqMeInfo(1003);
        assertEquals(openId, new JSONObject(calls.get(1).substring("me 1003 ".length())).getString("openid"));

        final List<Integer> refreshed = new ArrayList<>();
        // A QQ refresh goes through the entry screen again; its result reaches only the refresh
        // callback, and the token changes.
        QQLogin.getInstance().refreshToken(refreshed::add);
        qqAnswered();
        assertEquals(Arrays.asList(0), refreshed);
        assertEquals(2, calls.size());
        assertNotEquals(token, CMPLoginUtils.getToken(1003));
        CMPLoginUtils.loginIn(game, 1003);
        qqAnswered();
        assertEquals("login 1003 0", calls.get(2));
        assertEquals(Arrays.asList(0), refreshed);

        CMPLoginUtils.loginOut(1003);
        assertFalse(CMPLoginUtils.isLogin(1003));
        assertNull(CMPLoginUtils.getToken(1003));
        assertNull(LoginedInfoCatcher.getInstance().getQQLoginedInfo().get("openid"));
    }

    @Test
    public void qqFailuresAndMissingApp() {
        // The QQ app is not installed yet, so the entry screen toasts app_not_found, finishes at
        // once and nothing is reported.
        recordWith(keys(WX_ID, "", "s"));
        CMPLoginUtils.loginIn(game, 1003);
        Activity entry = entryScreen(game);
        assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertTrue(calls.isEmpty());

        install("com.tencent.mobileqq");
        // With the app installed but an empty QQ id, the entry screen still finishes at once, and
        // the game gets status 2.
        CMPLoginUtils.loginIn(game, 1003);
        assertTrue(entryScreen(game).isFinishing());
        assertEquals(Arrays.asList("login 1003 2"), calls);
        assertFalse(CMPLoginUtils.isLogin(1003));

        CMPLoginUtils.reqMeInfo(1003);
        // reqMeInfo without a QQ session toasts this literal text instead of reporting to the
        // game.
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
    }

    // Sina: the entry screen hands the Weibo app's answer to the login
    private void sinaAuthAnswered(int resultCode, Intent data) {
        CMPLoginUtils.loginIn(game, 1004);
        Activity entry = entryScreen(game);
        // Weibo is started for a result with the Sina app id as the "appKey" extra; nothing is
        // reported until it answers.
        Intent weibo = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals("2200000002", weibo.getStringExtra("appKey"));
        assertTrue(calls.isEmpty() && !entry.isFinishing());
        shadowOf(entry).receiveResult(weibo, resultCode, data);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void sinaLoginsFromTheEntryScreensResult() {
        // Unlike WeChat and QQ, no package is installed here, and the Sina login still reaches the
        // entry screen.
        recordWith(LoginSDK.getAppKeysCallback());
        sinaAuthAnswered(Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("login 1004 0"), calls);
        assertTrue(CMPLoginUtils.isLogin(1004));
        assertNotNull(CMPLoginUtils.getToken(1004));
        CMPLoginUtils.loginOut(1004);
        assertNull(CMPLoginUtils.getToken(1004));
    }

    @Test
    public void sinaCancelToastsAndExpiredSessionLogsInAgain() {
        recordWith(LoginSDK.getAppKeysCallback());
        // A cancelled answer reports status 1 and toasts auth_failed.
        sinaAuthAnswered(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("login 1004 1"), calls);
        assertEquals(app.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());

        calls.clear();
        // an answer whose token has already expired closes this entry screen and opens a new sign-in
        sinaAuthAnswered(Activity.RESULT_OK, new Intent().putExtra("expires_in", 0L));
        // The expired answer reports nothing; the second entry screen's answer is the one that
        // logs in.
        assertTrue(calls.isEmpty());
        Activity entry = entryScreen(game);
        Intent weibo = shadowOf(entry).getNextStartedActivityForResult().intent;
        shadowOf(entry).receiveResult(weibo, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("login 1004 0"), calls);
        assertTrue(CMPLoginUtils.isLogin(1004));
    }

    // rank lists
    private static final String RANKS = "{\"rank_list\":[{\"fbid\":\"a\",\"nickname\":\"Ann\",\"crown\":3,\"star\":40,\"level\":9,\"score\":7},"
            + "{\"fbid\":\"b\",\"nickname\":null},{\"fbid\":\"c\"},{\"fbid\":\"D\",\"score\":5}]}";

    private static String ids(List<RankUserInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (RankUserInfo u : list) {
            sb.append(u.fbid);
        }
        return sb.toString();
    }

    @Test
    public void rankListsAndTheNeighboursForTheSharePicture() {
        LoginMgr mgr = LoginMgr.getInstance();
        List<RankUserInfo> top = mgr.getTopChartsFromJson(RANKS);
        assertEquals("abcD", ids(top));
        RankUserInfo ann = top.get(0);
        // The top-charts list keeps crown 3, star 40 and level 9 but leaves score at 0, while the
        // singles list below keeps score 7 and leaves crown at 0.
        assertEquals("Ann 3 40 9 0", ann.nickname + " " + ann.crown + " " + ann.star + " " + ann.level + " " + ann.score);
        assertNull(top.get(1).nickname);
        List<RankUserInfo> singles = mgr.getSinglesRankingFromJson(RANKS);
        assertEquals(7, singles.get(0).score);
        assertEquals(0, singles.get(0).crown);
        assertEquals(5, singles.get(3).score);
        assertTrue(mgr.getTopChartsFromJson("").isEmpty());
        assertTrue(mgr.getTopChartsFromJson("{\"rank_list\":null}").isEmpty());

        // Lookup ignores case: "d" finds "D" at index 3, while an unknown or empty id gives -1.
        assertEquals(3, LoginMgr.getPositionAtRank("d", singles));
        assertEquals(-1, LoginMgr.getPositionAtRank("x", singles));
        assertEquals(-1, LoginMgr.getPositionAtRank("", singles));
        // The share picture takes three neighbours: the first player "A" gives itself and the next
        // two, the middle player "b" one on each side, and the last player "D" the two before it.
        assertEquals("abc", ids(mgr.getRankUserForSharePic("A", singles)));
        assertEquals("abc", ids(mgr.getRankUserForSharePic("b", singles)));
        assertEquals("bcD", ids(mgr.getRankUserForSharePic("D", singles)));
        assertEquals("", ids(mgr.getRankUserForSharePic("x", singles)));
        // With only two entries the result shrinks to those two; an unknown id gives an empty
        // list.
        assertEquals("ab", ids(mgr.getRankUserForSharePic("b", singles.subList(0, 2))));
    }

    @Test
    public void meInfoComesFromTheGamesPlayerInfo() {
        recordWith(LoginSDK.getAppKeysCallback());
        playerInfo = "{\"data\":{\"id\":\"p7\",\"name\":\"Kim\"}}";
        // getMeInfo needs both data.id and data.name; a missing name, an empty object or a null
        // string all give null.
        UserInfo me = LoginMgr.getInstance().getMeInfo();
        assertEquals("p7 Kim", me.getId() + " " + me.getName());
        playerInfo = "{\"data\":{\"id\":\"p7\"}}";
        assertNull(LoginMgr.getInstance().getMeInfo());
        playerInfo = "{}";
        assertNull(LoginMgr.getInstance().getMeInfo());
        playerInfo = null;
        assertNull(LoginMgr.getInstance().getMeInfo());
    }

    // tokens and app keys
    @Test
    public void tokenKeeperKeepsEachAppsTokensApartAndAppKeysMapPackages() {
        TokenKeeper tk = TokenKeeper.getInstance();
        TokenKeeper.TokenInfo t = tk.saveToken(app, "A", "{\"access_token\":\"x\",\"refresh_token\":\"r\",\"openid\":\"o\",\"expires_in\":3024000}");
        // expires_in is in seconds: 3,024,000 s becomes an endTime 3,024,000,000 ms after saving,
        // and the lower bound allows 100,000 ms for the test to run.
        long left = tk.getTokenInfo(app, "A").endTime - System.currentTimeMillis();
        assertTrue(left > 3_023_900_000L && left <= 3_024_000_000L);
        assertEquals("x r o", t.accessToken + " " + t.refreshToken + " " + tk.getTokenInfo(app, "A").openId);
        // With no refresh-token expiry in the JSON, refreshTokenEndTime is -1.
        assertEquals(-1, tk.getTokenInfo(app, "A").refreshTokenEndTime);
        assertNull(tk.getTokenInfo(app, "B"));
        tk.clearToken(app, "A");
        assertNull(tk.getTokenInfo(app, "A"));

        TokenKeeper.QQUserInfo q = new TokenKeeper.QQUserInfo();
        q.openId = "o1";
        q.payToken = "p1";
        tk.saveQQUserInfo(app, q, "A");
        assertEquals("o1 p1", tk.getQQUserInfo(app, "A").openId + " " + tk.getQQUserInfo(app, "A").payToken);
        // For an unknown app id, getQQUserInfo returns an object with a null open id rather than
        // null.
        assertNull(tk.getQQUserInfo(app, "B").openId);
        tk.setUserInfoJson(app, "{\"n\":1}");
        assertEquals("{\"n\":1}", tk.getUserInfoJson(app));

        assertEquals("YOUR_WECHAT_YYB_APP_ID", AppKeys.getAppId("com.tencent.tmgp.tiles2"));
        assertEquals("YOUR_WECHAT_YYB_APP_SECRET", AppKeys.getAppSecret("com.tencent.tmgp.tiles2"));
        assertEquals("YOUR_WECHAT_GP_APP_ID", AppKeys.getAppId("com.ixvotec.tiles2"));
        // "com.ixvotec.tiles2_cn" and null both fall back to the default id and secret; the
        // package name is compared whole, not by prefix.
        assertEquals("YOUR_WECHAT_DEFAULT_APP_ID", AppKeys.getAppId("com.ixvotec.tiles2_cn"));
        assertEquals("YOUR_WECHAT_DEFAULT_APP_SECRET", AppKeys.getAppSecret(null));
        assertEquals("YOUR_WECHAT_DEMO_APP_ID", AppKeys.getAppId("net.sourceforge.simcpux"));
    }
}
