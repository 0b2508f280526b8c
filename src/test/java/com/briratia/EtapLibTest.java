/*
 * Robolectric tests of the ad library's public calls. setUp clears AdNetwork and inits with KEY.
 * Each test registers placements with AdNetwork.setUp (key, placement, type, offer count, video
 * seconds), loads through EtapLib or RewardedVideoAd and waits for listener callbacks with
 * Recorder.await. It then checks the ordered callback list, the request JSON from
 * AdNetwork.lastRequest and the ad screen intent. Loads finish on another thread, so the waits
 * poll the main looper instead of idling once.
 */
package com.briratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.briratia.core.Messages;
import com.briratia.mraid.MraidConfig;
import com.briratia.mraidcore.impl.PlacementType;
import com.briratia.nativeads.NativeAd;
import com.briratia.network.AdNetwork;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the ad library does, each through its public entry.
 */
@RunWith(RobolectricTestRunner.class)
public class EtapLibTest {
    /**
     * Placements registered under this key are the ones the library can find, because setUp
     * initialises it with the same key.
     */
    static final String KEY = "app-key";
    Application app;

    /** Records each callback as a line, and the last loaded object. */
    static class Recorder implements RewardedVideoAdListener {
        /**
         * Callbacks are kept in arrival order and tests compare whole lists, so an extra or
         * missing callback fails the test.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds what onAdLoadFinish received: an ad wrapper after a load, or the list of placement
         * ids after a search.
         */
        Object loaded;

        @Override public void onAdLoadFinish(Object ad) { loaded = ad; events.add("loaded"); }
        /**
         * Errors are recorded by their string form, for example "error NO_OFFERS".
         */
        @Override public void onAdError(AdError error) { events.add("error " + error); }
        @Override public void onAdShowed() { events.add("showed"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onRewardedVideoCompleted(String placementId, String userId) {
            events.add("completed " + placementId + " " + userId);
        }

        /** Runs the main looper until n callbacks came, the loader thread working meanwhile. */
        Recorder await(int n) throws InterruptedException {
            // Runs at most 400 rounds of idle plus a 5 ms sleep, so it waits at least two seconds
            // before giving up.
            for (int i = 0; i < 400 && events.size() < n; i++) {
                idle();
                Thread.sleep(5);
            }
            // n is a minimum, so further callbacks don't fail here.
            assertTrue("callbacks: " + events, events.size() >= n);
            return this;
        }
    }

    static void idle() {
        // Runs main-looper tasks that are already due; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Recorder load(Application app, String placementId, int type) throws InterruptedException {
        Recorder recorder = new Recorder();
        EtapLib.load(new EtapAdBuild.Builder(app, placementId, type, recorder).build());
        // The first callback may be either loaded or an error, so callers inspect the events.
        return recorder.await(1);
    }

    /** Opens the ad screen that the last show asked for, as Android would. */
    static ActivityController<EtapActivity> screen(Application app) {
        // Removes the next started intent. If there is none it is null, and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EtapActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create, start and resume, as a launch would.
        ActivityController<EtapActivity> controller = Robolectric.buildActivity(EtapActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Forgets earlier tests' placements so each test sees only its own.
        AdNetwork.clear();
        // Init runs again because tests switch the key or the default config.
        EtapLib.init(app, KEY);
    }

    /**
     * The German locale places the device in a GDPR country, so the init callback must report true
     * exactly once.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void initKeepsKeyAndDefaultRequestAndReportsGdprRegion() throws Exception {
        final List<Boolean> gdpr = new ArrayList<>();
        EtapAdConfig config = new EtapAdConfig();
        config.setChannel("store");
        config.setAdsNum(2);
        config.setCreatives("image", "video");
        EtapLib.init(app, "other-key", config, isGdpr -> gdpr.add(isGdpr));
        // Five offers exist, but the init config's ads number of two caps the native result at two
        // ads.
        AdNetwork.setUp("other-key", "n1", EtapAdType.NATIVE.getType(), 5, 0);

        Recorder recorder = load(app, "n1", EtapAdType.NATIVE.getType());

        assertEquals(Arrays.asList(true), gdpr);
        assertEquals(2, ((EtapNative) recorder.loaded).getAds().size());
        // The request carries init's key, channel and creatives, with the two creatives joined by
        // a comma.
        JSONObject request = AdNetwork.lastRequest();
        assertEquals("other-key", request.getString("app_key"));
        assertEquals("store", request.getString("channel"));
        assertEquals("image,video", request.getString("creatives"));
    }

    @Test
    public void loadGivesTheWrapperOfEachType() throws Exception {
        // Parallel arrays: type i must yield wrapper i, each from its own placement, p0 to p3.
        int[] types = {EtapAdType.INTERSTITIAL_320X480.getType(), EtapAdType.NATIVE.getType(),
                EtapAdType.Banner.BANNER_320X50.getType(), EtapAdType.Banner.MEDIUM_300X250.getType()};
        Class<?>[] wrappers = {EtapInterstitial.class, EtapNative.class, EtapBanner.class, EtapRectangleBanner.class};
        for (int i = 0; i < types.length; i++) {
            AdNetwork.setUp(KEY, "p" + i, types[i], 1, 0);
            Recorder recorder = load(app, "p" + i, types[i]);
            assertEquals(Arrays.asList("loaded"), recorder.events);
            assertEquals(wrappers[i], recorder.loaded.getClass());
        }
    }

    @Test
    public void interstitialShowsOnTheAdScreenAndReportsClickAndClose() throws Exception {
        AdNetwork.setUp(KEY, "i1", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);
        Recorder recorder = load(app, "i1", EtapAdType.INTERSTITIAL_320X480.getType());
        EtapInterstitial ad = (EtapInterstitial) recorder.loaded;
        assertTrue(ad.isAdLoaded());

        ad.show();
        // Opens the started screen. The click below hits the first view the screen placed in its
        // content frame, and that click must report clicked.
        ActivityController<EtapActivity> controller = screen(app);
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        // Tearing the screen down is what fires closed and leaves the interstitial no longer
        // loaded.
        controller.pause().stop().destroy();
        idle();

        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), recorder.events);
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void bannerGivesItsViewAndNativeRegistersOne() throws Exception {
        AdNetwork.setUp(KEY, "b1", EtapAdType.Banner.MEDIUM_300X250.getType(), 1, 0);
        AdNetwork.setUp(KEY, "n1", EtapAdType.NATIVE.getType(), 1, 0);
        Recorder bannerEvents = load(app, "b1", EtapAdType.Banner.MEDIUM_300X250.getType());
        EtapRectangleBanner banner = (EtapRectangleBanner) bannerEvents.loaded;
        View view = banner.getView();
        float density = app.getResources().getDisplayMetrics().density;
        // Banner height is 250 dp converted to pixels; at density 1.5 that is Math.round(375.0) =
        // 375.
        assertEquals(Math.round(250 * density), view.getLayoutParams().height);
        ViewGroup host = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        host.addView(view);
        view.performClick();
        // After clean, a click adds nothing, so the list stops at one clicked and the ad counts as
        // unloaded.
        banner.clean();
        view.performClick();
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), bannerEvents.events);
        assertFalse(banner.isAdLoaded());

        Recorder nativeEvents = load(app, "n1", EtapAdType.NATIVE.getType());
        EtapNative ads = (EtapNative) nativeEvents.loaded;
        NativeAd.Ad ad = ads.getAds().get(0);
        // The served title contains the placement id, n1 here.
        assertTrue(ad.getTitle().contains("n1"));
        View card = new View(app);
        // Only a registered view reports clicks, and clean detaches it, as the second click shows.
        ads.registerView(card, ad);
        card.performClick();
        ads.clean();
        card.performClick();
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), nativeEvents.events);
        assertFalse(ads.isAdLoaded());
    }

    @Test
    public void rewardedVideoPlaysAndRewardsTheUser() throws Exception {
        // Raw type 4 with one offer and a 15-second video. RewardedVideoAd loads by placement id
        // alone.
        AdNetwork.setUp(KEY, "r1", 4, 1, 15);
        Recorder recorder = new Recorder();
        RewardedVideoAd ad = new RewardedVideoAd(app, "r1");
        ad.setAdListener(recorder);
        // The user id and load source set before loading travel in the request as user_id and
        // load_from.
        ad.setUserId("u7");
        ad.setLoadFrom("shop");
        ad.loadAd();
        recorder.await(1);
        assertTrue(ad.isAdLoaded());
        assertEquals(15, ad.getVideoDuration());
        assertEquals("u7", AdNetwork.lastRequest().getString("user_id"));
        assertEquals("shop", AdNetwork.lastRequest().getString("load_from"));

        assertTrue(ad.show());
        ActivityController<EtapActivity> controller = screen(app);
        // Advancing the clock by the video's 15 seconds must end playback, finish the screen and
        // fire completed, with placement and user id, before closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle();

        assertEquals(Arrays.asList("loaded", "showed", "completed r1 u7", "closed"), recorder.events);
        // A played video is invalidated and cannot show again.
        assertTrue(ad.isAdInvalidated());
        assertFalse(ad.show());
    }

    @Test
    public void consentGoesWithEachRequestAndStartFetchesTheAbTest() throws Exception {
        AdNetwork.setUp(KEY, "b1", EtapAdType.Banner.BANNER_320X50.getType(), 1, 0);
        AdNetwork.setUpAbTest(KEY, "exp-42", "bigger_banner");
        // Consent is sent as 1 after grantConsent and 0 after revokeConsent; EtapRulesTest shows
        // -1 when it was never set.
        EtapLib.grantConsent(app);
        load(app, "b1", EtapAdType.Banner.BANNER_320X50.getType());
        assertEquals(1, AdNetwork.lastRequest().getInt("consent"));
        EtapLib.revokeConsent(app);
        load(app, "b1", EtapAdType.Banner.BANNER_320X50.getType());
        assertEquals(0, AdNetwork.lastRequest().getInt("consent"));

        assertFalse(ExUtils.getUserAbSwitch(app));
        // Creating the content provider starts the A/B fetch. idleFor runs main-looper work due
        // within 3 s, and the loop then waits about two seconds at most for the fetch to land.
        Robolectric.setupContentProvider(EtapContentProvider.class, Messages.AUTHORITY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 400 && !ExUtils.getUserAbSwitch(app); i++) {
            Thread.sleep(5);
        }
        assertTrue(ExUtils.getUserAbSwitch(app));
        assertEquals("exp-42", ExUtils.getAbId(app));
        // The switch is on only for the key the experiment registered.
        assertTrue(ExUtils.abSwitch(app, "bigger_banner"));
        assertFalse(ExUtils.abSwitch(app, "other"));
    }

    @Test
    public void searchReportsThePlacementsWithOffers() throws Exception {
        AdNetwork.setUp(KEY, "i1", EtapAdType.INTERSTITIAL_320X480.getType(), 3, 0);
        // A placement with zero offers is left out of the search result.
        AdNetwork.setUp(KEY, "empty", EtapAdType.NATIVE.getType(), 0, 0);
        Recorder recorder = new Recorder();
        EtapLib.search(recorder);
        recorder.await(1);
        assertEquals(Arrays.asList("i1"), recorder.loaded);
    }

    @Test
    public void logMraidVersionAndErrorCodes() {
        ShadowLog.clear();
        // The two-argument form logs at INFO under the EtapSDK tag, and prefixes the message with
        // the thread id, the given tag and the calling method.
        LogUtil.out("EtapLibTest", "hello");
        // When a level is given, the passed tag becomes the log tag and the message is logged
        // without decoration.
        LogUtil.out("Other", "warn me", Log.WARN);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals("EtapSDK", logs.get(0).tag);
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("[" + Thread.currentThread().getId() + "] EtapLibTest[logMraidVersionAndErrorCodes()] hello",
                logs.get(0).msg);
        assertEquals("Other", logs.get(1).tag);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("warn me", logs.get(1).msg);

        // Type 2 builds an interstitial MRAID controller and type 1 an inline one.
        assertEquals(PlacementType.INTERSTITIAL, MraidConfig.getController(app, "z", 2).getPlacementType());
        assertEquals(PlacementType.INLINE, MraidConfig.getController(app, "z", 1).getPlacementType());
        assertEquals("3.3.6", EtapLib.getSdkName());
        assertEquals(336, EtapLib.getSdkVersion());
        // valueOf maps a numeric code to its AdError and returns null for unknown codes such as 1.
        assertEquals(AdError.NO_MATERIAL, AdError.valueOf(100008));
        assertEquals(AdError.ALL_ADS_COMSUMED, AdError.valueOf(10007));
        assertNull(AdError.valueOf(1));
    }
}
