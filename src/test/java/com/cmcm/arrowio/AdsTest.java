/*
 * Robolectric tests for the game's ad wrappers (AdmobAds, TaptapVideoAd, BatmobiAds), run through
 * activity start, load, show and close. setUp clears each wrapper's static instance or init flag
 * by reflection and sets which ad units and placements fill, so no test sees state from an earlier
 * one. Each test runs the main looper with idle(), or with Recorder.await when callbacks come from
 * the ad library's thread. It then checks canShow/show, the recorded callbacks, and the log lines
 * read back with log(tag). The AdMob tests install the com.android.vending package before building
 * AppActivity, because without it no AdMob request is made.
 */
package com.cmcm.arrowio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.briratia.EtapActivity;
import com.briratia.EtapAdType;
import com.briratia.network.AdNetwork;
import com.cmcm.arrowio.ad.AdmobAds;
import com.cmcm.arrowio.ad.BatmobiAds;
import com.cmcm.arrowio.ad.TaptapVideoAd;
import com.cmcm.arrowio.ad.base.IAdListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvotec.policy.gdpr.GDPRController;
import com.windmill.sdk.WindMillAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's ads: the start, the AdMob interstitial, the Etap custom event, the rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Records each callback of the game's and of mediation's ad listeners. */
    static class Recorder implements IAdListener, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order; the tests compare whole lists, so both order and count
         * matter.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onInterstitialShow() { events.add("show"); }
        @Override public void onInterstitialClose() { events.add("close"); }
        @Override public void onVideoStarted() { events.add("started"); }
        /**
         * The skipped flag becomes part of the entry, so a video watched to its end records
         * "completed false".
         */
        @Override public void onVideoCompleted(boolean skipped) { events.add("completed " + skipped); }
        @Override public void onReceivedAd() { events.add("received"); }
        @Override public void onFailedToReceiveAd() { events.add("failed"); }
        @Override public void onPresentScreen() { events.add("present"); }
        @Override public void onDismissScreen() { events.add("dismiss"); }

        /** Runs the main looper until n callbacks came, the ad library's thread working meanwhile. */
        Recorder await(int n) throws InterruptedException {
            // Stops as soon as n callbacks are in, or after 400 rounds of idle plus a 5 ms sleep,
            // which is about two seconds of waiting.
            for (int i = 0; i < 400 && events.size() < n; i++) {
                idle();
                Thread.sleep(5);
            }
            // The check is for equality, so more than n callbacks fails as well; the message lists
            // what did arrive.
            assertEquals("callbacks: " + events, n, events.size());
            return this;
        }
    }

    /**
     * Robolectric's application, taken again in setUp for each test.
     */
    Application app;

    /**
     * Runs the tasks already due on the main looper; posted ad callbacks such as loads and closes
     * reach the listeners only through this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets a static field by reflection. setAccessible lets it reach private fields, and the null
     * target only works for static ones. CrashAndDeviceTest uses it too.
     */
    static void resetStatic(Class<?> type, String field, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Joins every logged message for the tag, each followed by a newline. Two messages "a" and "b"
     * give "a\nb\n", and no messages give "".
     */
    static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * The package is installed first and onCreate runs again afterwards, so the check the
     * application makes in onCreate sees the package; withoutPlayStoreAdmobNeverLoads shows
     * GameApp.isExistGoogleMarket staying false when this is skipped.
     */
    void installPlayStore() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
        app.onCreate();
    }

    @Before
    public void setUp() throws Exception {
        // The application is taken again in each test because Robolectric gives each test its own.
        app = RuntimeEnvironment.getApplication();
        // Clears the singletons and the init flag so each test builds and initialises the wrappers
        // from scratch.
        resetStatic(AdmobAds.class, "sInstance", null);
        resetStatic(TaptapVideoAd.class, "sInstance", null);
        resetStatic(BatmobiAds.class, "isInit", false);
        // Sets the ad unit the InterstitialAd class fills;
        // admobThatFailedToLoadCannotShowUntilPreparedAgain sets a different one to make the load
        // fail.
        InterstitialAd.setUpAdUnits("ca-app-pub-0000000000000000/1111111111");
        // Sets the reward and interstitial placements WindMillAd fills.
        WindMillAd.setUpPlacements("YOUR_REWARD_PLACEMENT_ID", "YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    @Test
    public void startSetsUpAdmobWhichShowsReportsAndRebuildsAfterClose() throws Exception {
        // Must come before the activity is built, or AdmobAds never loads.
        installPlayStore();
        // setup() takes AppActivity through create, start and resume, which sets up both ads; the
        // idle that follows delivers their loads.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        AdmobAds admob = AdmobAds.getInstance();
        assertTrue(admob.canShow());
        assertTrue(TaptapVideoAd.getInstance().canShow());

        // The start handed AppActivity to the ad as its listener.
        assertTrue(admob.show());
        // Delivers the shown and closed callbacks that show() posted.
        idle();
        assertEquals("interstitial shown\ninterstitial closed\n", log("AppActivity"));
        // Each shown ad sends two KInfoc reports that differ only in their action value, and one
        // AppsFlyer close_ad event.
        String reports = log("KInfoc");
        assertTrue(reports, reports.contains("arrowio_games_innerpush: uptime="));
        assertTrue(reports, reports.contains("&scenes=1&action=1&source=2001"));
        assertTrue(reports, reports.contains("&scenes=1&action=3&source=2001"));
        assertTrue(log("AppsFlyer").contains("close_ad {ad_type=1}"));

        // The shown ad is spent: the next show only builds and loads a fresh one.
        assertFalse(admob.canShow());
        // show() returns false on a spent ad but starts building and loading a new one, which the
        // idle below completes.
        assertFalse(admob.show());
        idle();
        assertTrue(admob.canShow());
        assertTrue(admob.show());
    }

    @Test
    public void admobThatFailedToLoadCannotShowUntilPreparedAgain() {
        installPlayStore();
        // This ad unit makes the load fail with error code 3, as logged under the admob tag.
        InterstitialAd.setUpAdUnits("ca-app-pub-0000000000000000/2222222222");
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        AdmobAds admob = AdmobAds.getInstance();
        assertTrue(log("admob").contains("onAdFailedToLoad = 3"));
        assertFalse(admob.canShow());
        // The failed ad is kept: show neither shows nor loads again, prepare loads again.
        assertFalse(admob.show());
        // Switching to an ad unit that fills shows that show() started no new load: canShow stays
        // false until prepare() is called.
        InterstitialAd.setUpAdUnits(AdmobAds.RESULT_IDS);
        idle();
        assertFalse(admob.canShow());
        admob.prepare();
        idle();
        assertTrue(admob.canShow());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void admobAsksNonPersonalisedAdsInGdprCountryUntilConsent() throws Exception {
        installPlayStore();
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With no consent stored, the ad request logged under the Ads tag carries npa=1.
        assertTrue(log("Ads"), log("Ads").contains("npa=1"));

        // commit() writes the agreement synchronously, so the new instance created below reads it.
        app.getSharedPreferences(GDPRController.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(GDPRController.KEY_AGREED_AD_STAY_INFORMED, true).commit();
        // Clears the earlier log so the npa check below only sees the new instance's request.
        ShadowLog.reset();
        resetStatic(AdmobAds.class, "sInstance", null);
        // A new instance's onCreate reads the consent again; an instance built before the
        // agreement was stored would not see it.
        AdmobAds.getInstance().onCreate(activity);
        assertFalse(log("Ads"), log("Ads").contains("npa"));
        // Consent is also written to the unityads-metadata preferences as the string "true".
        assertEquals("true", app.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE)
                .getString("gdpr.consent", null));
    }

    @Test
    public void withoutPlayStoreAdmobNeverLoads() {
        // No installPlayStore here, so the application's onCreate has found no market package.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdmobAds admob = AdmobAds.getInstance();
        admob.prepare();
        idle();
        assertFalse(GameApp.isExistGoogleMarket);
        assertFalse(admob.canShow());
        // An empty Ads log means prepare() made no request at all.
        assertEquals("", log("Ads"));
        // AppActivity.getActivityRef holds the same activity instance that was built here.
        assertTrue(activity == AppActivity.getActivityRef());
    }

    @Test
    public void etapCustomEventLoadsShowsAndReportsToMediation() throws Exception {
        // Drops placements set up by earlier tests, so only p1 with k1 fills.
        AdNetwork.clear();
        AdNetwork.setUp("k1", "p1", EtapAdType.INTERSTITIAL_320X480.getType(), 3, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored agreement is what the request below sends as consent 1.
        app.getSharedPreferences(GDPRController.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(GDPRController.KEY_AGREED_AD_STAY_INFORMED, true).commit();
        BatmobiAds ads = new BatmobiAds();
        Recorder recorder = new Recorder();
        // The fourth argument carries the placement and the app key, joined by '|', placement
        // first, as the asserted request fields show.
        ads.requestInterstitialAd(recorder, activity, "label", "p1|k1", null, null);
        // Waits for the received callback, which the ad library delivers from its own thread.
        recorder.await(1);
        assertEquals("p1", AdNetwork.lastRequest().getString("placement_id"));
        assertEquals("k1", AdNetwork.lastRequest().getString("app_key"));
        assertEquals(1, AdNetwork.lastRequest().getInt("consent"));

        // showInterstitial only starts EtapActivity; present and dismiss arrive once that screen
        // is driven below.
        ads.showInterstitial();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The screen is built from the very intent showInterstitial started, so it shows the
        // loaded ad.
        ActivityController<EtapActivity> screen = Robolectric.buildActivity(EtapActivity.class, intent).setup();
        idle();
        // Tearing the screen down closes the ad, which sends the dismiss callback.
        screen.pause().stop().destroy();
        recorder.await(3);
        assertEquals(Arrays.asList("received", "present", "dismiss"), recorder.events);
        // destroy() comes before the AppsFlyer check, and the close_ad event is logged by then.
        ads.destroy();
        assertTrue(log("AppsFlyer").contains("close_ad"));

        // Another form keeps the last placement and key; an unknown placement fails. Consent is
        // asked again on each request.
        app.getSharedPreferences(GDPRController.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        Recorder again = new Recorder();
        new BatmobiAds().requestInterstitialAd(again, activity, "label", "p9|k9|x", null, null);
        again.await(1);
        assertEquals(Arrays.asList("received"), again.events);
        assertEquals(0, AdNetwork.lastRequest().getInt("consent"));
        Recorder unknown = new Recorder();
        new BatmobiAds().requestInterstitialAd(unknown, activity, "label", "p9|k1", null, null);
        unknown.await(1);
        assertEquals(Arrays.asList("failed"), unknown.events);
    }

    @Test
    public void rewardedVideoPlaysRewardsAndReloads() throws Exception {
        // The rewarded video only needs a plain Activity; AppActivity is not involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaptapVideoAd video = TaptapVideoAd.getInstance();
        Recorder recorder = new Recorder();
        // The listener is set before onCreate so it is in place for the callbacks that follow the
        // load.
        video.setListener(recorder);
        video.onCreate(activity);
        idle();
        assertTrue(log("TaptapInsertAd").contains("loaded"));
        assertTrue(video.canShow());

        assertTrue(video.show());
        idle();
        // "completed false" means the video was not skipped.
        assertEquals(Arrays.asList("started", "completed false"), recorder.events);
        // The close loaded the next one.
        assertTrue(video.canShow());
    }

    @Test
    public void rewardedVideoThatFailedToLoadNeverStartsAndCanShowLoadsAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaptapVideoAd video = TaptapVideoAd.getInstance();
        Recorder recorder = new Recorder();
        video.setListener(recorder);
        video.onCreate(activity);
        // Restarting WindMillAd with this app id makes the load fail, and windMillError is logged
        // under the TaptapVideoAd tag.
        WindMillAd.sharedAds().startWithAppId(activity, "");
        idle();
        assertFalse(video.canShow());
        idle();
        // show() on the failed ad sends no callbacks at all, as the empty list below shows.
        video.show();
        idle();
        assertEquals(Arrays.asList(), recorder.events);
        assertTrue(log("TaptapVideoAd").contains("windMillError"));

        WindMillAd.sharedAds().startWithAppId(activity, "app");
        // Right after the restart canShow is still false; only the idle below finishes the new
        // load.
        assertFalse(video.canShow());
        idle();
        assertTrue(video.canShow());
    }
}
