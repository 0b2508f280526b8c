/*
 * Robolectric tests for the share helpers. They check which intent each share call starts: an
 * ACTION_SEND aimed at one package, or a chooser. They check that the installed checks follow the
 * shadowed package manager, and that the entry screen finishes after a system-share result. They
 * also check how ShareCommons picks a URL from the share type, the scene and the static content
 * type. Most assertions read the next intent started from the game activity that setUp builds, so
 * each share call must come before its matching started() call.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cmcm.arrowio.AppActivity;
import com.ixvotec.Login.CMPLoginUtils;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.QQShareHelper;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Sharing, and the entry screen's hand-off of share results. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Rebuilt before every test; started() reads the intents that were launched from it.
     */
    private Activity game;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is a live activity
        // that can start others.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        CMPLoginUtils.init(game, "Receiver");
    }

    /**
     * Registers a bare PackageInfo with only its package name set; that is enough for the
     * installed checks to see the package.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Pops the oldest intent not yet read, or gives null if none is left, so every call uses up
     * one launch.
     */
    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void shareCallsSendTextAndImageToTheirPackageOrTheChooser() {
        CMShareUtils.shareToWechat(2, "hi", "/sdcard/a.png");
        Intent wx = started();
        assertEquals(Intent.ACTION_SEND, wx.getAction());
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals("hi", wx.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", wx.getType());
        assertEquals(Uri.parse("file:///sdcard/a.png"), wx.getParcelableExtra(Intent.EXTRA_STREAM));
        CMShareUtils.shareToQQ(2, "hi", "/sdcard/a.png");
        assertEquals("com.tencent.mobileqq", started().getPackage());

        // A null image path gives a text/plain send, wrapped in an ACTION_CHOOSER intent that
        // carries it as EXTRA_INTENT.
        CMShareUtils.shareToSystem(1, "text only", null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("text only", send.getStringExtra(Intent.EXTRA_TEXT));
        CMShareUtils.shareToMessenger(1, "m", null);
        assertEquals("com.facebook.orca", started().getPackage());
    }

    @Test
    public void installedChecksAnswerFromInstalledPackages() {
        // Robolectric's package manager starts each test empty, so every check must answer false
        // here.
        assertFalse(CMShareUtils.isWechatInstalled() || CMShareUtils.isQQInstalled() || CMShareUtils.isFacebookInstalled()
                || CMShareUtils.isMessengerInstalled() || CMShareUtils.isTwitterInstalled());
        install("com.tencent.mm");
        install("com.facebook.orca");
        assertTrue(CMShareUtils.isWechatInstalled() && CMShareUtils.isMessengerInstalled());
        assertFalse(CMShareUtils.isQQInstalled() || CMShareUtils.isFacebookInstalled());
    }

    @Test
    public void qqShareTextImageAndWebPage() {
        // QQ is not yet installed, so the text share below falls back to the system chooser,
        // started for a result from this entry screen.
        Activity entry = Robolectric.buildActivity(LoginShareEntryActivity.class).setup().get();
        QQShareHelper qq = QQShareHelper.getInst();
        qq.shareTextToQQ(entry, "t", "msg", 0);
        ShadowActivity.IntentForResult r = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(QQShareHelper.SYSTEM_SHARE_REQUEST, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());

        // a quick return from the system share counts as not shared; the entry screen closes
        ShadowLog.clear();
        shadowOf(entry).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("LoginSDK").toString().contains("SYSTEM_SHARE_REQUEST FAIL"));

        // Once QQ is installed, the same text share goes straight to a named QQ component rather
        // than through the chooser.
        install("com.tencent.mobileqq");
        qq.shareTextToQQ(game, "t", "msg", 0);
        Intent text = started();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", text.getComponent().getClassName());
        assertEquals("msg", text.getStringExtra(Intent.EXTRA_TEXT));

        // The image share puts the local path, the request type, cflag and appid in extras on a
        // package-targeted intent.
        qq.shareImageToQQ(game, "Arrow", "/sdcard/s.png", 0);
        Intent img = started();
        assertEquals("com.tencent.mobileqq", img.getPackage());
        assertEquals("/sdcard/s.png", img.getStringExtra("imageLocalUrl"));
        assertEquals(QQShareHelper.SHARE_TO_QQ_TYPE_IMAGE, img.getIntExtra("req_type", 0));
        assertEquals(2, img.getIntExtra("cflag", 0));
        assertEquals("1100000001", img.getStringExtra("appid"));

        qq.shareWebPageUrlToQQ(game, "Arrow", "T", "S", "http://i.example/p.png", "http://t.example/", 7);
        Intent web = started();
        // Joining the four extras into one string checks them all in a single assertion, and a
        // mismatch shows all four at once.
        assertEquals("T S http://t.example/ http://i.example/p.png", web.getStringExtra("title") + " "
                + web.getStringExtra("summary") + " " + web.getStringExtra("targetUrl") + " " + web.getStringExtra("imageUrl"));
        assertEquals(QQShareHelper.SHARE_TO_QQ_TYPE_DEFAULT, web.getIntExtra("req_type", 0));
        assertEquals(1, web.getIntExtra("cflag", 0));
        // The web-page share carries remote URLs only, so no local image path is set.
        assertNull(web.getStringExtra("imageLocalUrl"));
    }

    @Test
    public void shareUrlsFollowTypeSceneAndContentType() {
        // The content type is static and lives past each test, so every block sets it before it
        // calls getShareUrl.
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
        assertEquals(ShareCommons.LINK_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_FB_TIMELINE, ShareCommons.SCENE_MAIN_PAGE));
        assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_WECHAT, ShareCommons.SCENE_RESULT_PAGE));
        assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, ShareCommons.SCENE_MAIN_PAGE));
        assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_SYSTEM_SHARE, ShareCommons.SCENE_SETTING_PAGE));
        assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, ShareCommons.SCENE_SETTING_PAGE));
        // A scene that is not known (9) gives null, just as QQ gives null on the main and settings
        // pages when the content is a picture.
        assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_WECHAT, 9));

        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_H5;
        String url = ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, ShareCommons.SCENE_MAIN_PAGE);
        // H5 content with nothing stored appends the current share UUID, giving
        // RESULT_SHARE_H5_URL + "?uuid=" + that UUID.
        assertEquals(ShareCommons.RESULT_SHARE_H5_URL + "?uuid=" + ShareCommons.getCurrentShareUUID(), url);
        SharePreferenceLoginSDK.setString("key_share_h5_url", "http://stored.example/");
        // A URL stored under key_share_h5_url is returned as it stands, in place of the UUID form.
        assertEquals("http://stored.example/", ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, ShareCommons.SCENE_RESULT_PAGE));
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE;
        // Red-package content gives null even though an H5 URL is now stored.
        assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_WECHAT, ShareCommons.SCENE_MAIN_PAGE));

        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
        // ShareContent gets its image and target from type and scene: the main page gives no image
        // and LINK_URL, and the result page gives the default picture preview and the picture H5
        // URL.
        ShareContent main = new ShareContent();
        main.setShareTypeAndScene(ShareCommons.TYPE_FB_MESSENGER, ShareCommons.SCENE_MAIN_PAGE);
        assertNull(main.getImageUrl());
        assertEquals(ShareCommons.LINK_URL, main.getTargetUrl());
        ShareContent result = new ShareContent();
        result.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, ShareCommons.SCENE_RESULT_PAGE);
        assertEquals(ShareCommons.PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT, result.getImageUrl());
        assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, result.getTargetUrl());
    }
}
