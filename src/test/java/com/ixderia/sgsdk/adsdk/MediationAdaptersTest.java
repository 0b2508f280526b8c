/*
 * Robolectric tests for the five mediation adapters, run against the TGSDK host singleton.
 * setUpHost points the host at a fresh activity and resets the host's shared state, since the
 * singleton outlives each test: the sgpromo parameters that checkParams and preload read, the ad
 * flows, consent and age flags, the show count and the networks' fill setups. Each adapter is
 * wired by adapter() to the one Recorder, which appends callback names to events. The tests drive
 * preload, couldShow and show, and let time pass with idle(), await() or passOn(). take() reads
 * and clears the collected events.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdAward;
import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdBanner;
import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdCP;
import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdNative;
import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.briratia.EtapActivity;
import com.briratia.EtapAdType;
import com.briratia.network.AdNetwork;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGBannerType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;
import com.unity3d.ads.UnityAds;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YARewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The five mediation adapters in their host: first what each adapter does as the host runs it
 * (checkParams without and with its keys, preload, couldShow, show, the callbacks handed on), then
 * the rules they rest on: consent and age flags, ad flows picked by the show count, banners and
 * their timeouts, and each adapter's own reward and reload rules and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {
    /**
     * Built fresh for each test; preload and show receive it, and banners are added to its content
     * view.
     */
    Activity activity;
    /**
     * The host's TGSDKAD, passed to every adapter call; put() writes the adapters' parameters into
     * its sgpromo map.
     */
    TGSDKAD ad;
    /**
     * The SDKs add events from their own threads as well as the main one, so the list is
     * synchronized and take() copies and clears it under its lock.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * An inner class, so every instance, including the one made in the banner test, writes into
     * the same events list.
     */
    class Recorder implements ITGADListener, ITGPreloadListener, ITGRewardVideoADListener, ITGADMonitorListener, ITGBannerADListener {
        public void onVideoADLoaded(String name) { events.add("loaded video"); }
        public void onCPADLoaded(String name) { events.add("loaded cp"); }
        public void onShowSuccess(String name) { events.add("show"); }
        public void onShowFailed(String name, String error) { events.add("show failed: " + error); }
        public void onADComplete(String name) { events.add("complete"); }
        public void onADClick(String name) { events.add("click"); }
        public void onADClose(String name) { events.add("close"); }
        public void onADAwardSuccess(String name) { events.add("award"); }
        public void onADAwardFailed(String name, String error) { events.add("award failed: " + error); }
        public void onADFetchFailed(String name, String error) { events.add("fetch failed: " + error); }
        /**
         * The monitor's award callback, recorded with its success flag, as in "monitor award
         * true".
         */
        public void onADAward(boolean success, String name) { events.add("monitor award " + success); }
        public void onADSkip(String name) { events.add("skip"); }
        public void onBannerLoaded(String scene, String name) { events.add("banner loaded " + scene); }
        public void onBannerFailed(String scene, String name, String error) { events.add("banner failed " + scene + ": " + error); }
        public void onBannerClick(String scene, String name) { events.add("banner click " + scene); }
        public void onBannerClose(String scene, String name) { events.add("banner close " + scene); }
    }

    /**
     * One recorder serves as the ad, preload, reward, monitor and banner listener, so all
     * callbacks land in one ordered list.
     */
    final Recorder recorder = new Recorder();

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK host = TGSDK.getInstance();
        // Host fields are set directly, since the adapters read the context and ids from the
        // singleton.
        host.context = activity.getApplication();
        host.appID = "arrowio";
        host.channelID = "store";
        host.tgid = "player-1";
        host.debugEnv = false;
        ad = host.ad;
        ad.sgpromo.clear();
        // No flows by default; flows() sets them for the tests that pick placements by show count.
        ad.adflow = null;
        TGSDK.setUserGDPRConsentStatus("");
        TGSDK.setIsAgeRestrictedUser("");
        // The show count is what selects a flow entry; 0 starts each test before the first flow.
        TGDatabaseHelper.getInstance().setShowADTimes(0);
        // The AppLovin privacy flags are stored against the context and would otherwise carry over
        // from an earlier test.
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
        AdNetwork.clear();
        // The networks' side: the zones, placements and ad units that fill for each key.
        AppLovinSdk.setUp("key", "z-reward", "z-inter", "z-video", "f1");
        // Two Unity game ids, each with its own zones that fill.
        UnityAds.setUp("1234", "rewardedVideo", "video");
        UnityAds.setUp("5678", "z-reward", "f1");
        YouAPPi.setUp("token", "arrowio_reward", "arrowio_inter", "arrowio_video");
    }

    <T extends ITGSDKAD> T adapter(T adapter) {
        // Registers the shared recorder in every listener role and returns the same adapter with
        // its own type.
        adapter.setADListener(recorder);
        adapter.setRewardVideoADListener(recorder);
        adapter.setADMonitorListener(recorder);
        adapter.setBannerADListener(recorder);
        return adapter;
    }

    /**
     * Takes keys and values in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    void put(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ad.sgpromo.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /**
     * Every config made here uses the scene "scene"; the banner tests use "home" so it shows in
     * the banner events.
     */
    static TGSDKADConfig config(TGAdType type) {
        return new TGSDKADConfig("scene", type);
    }

    /**
     * Installs the com.google.android.gms package; without it the AdColony adapter never becomes
     * ready.
     */
    void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, the SDKs' threads working meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Stops once the condition holds, or after 400 rounds of idle plus a 5 ms sleep; the final
        // assertion fails the test on a timeout.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets time pass on the named handler thread only (the main looper does not run). */
    static void passOn(String thread, long millis) {
        // The clock moves forward for every looper, but only the named thread's looper runs.
        // Main-looper tasks that came due stay queued until the next idle(), which is why a banner
        // timeout can be seen before its late load.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(thread)) {
                shadowOf(looper).idle();
            }
        }
    }

    List<String> take() {
        synchronized (events) {
            // Copying and clearing under the list's own lock means an event added meanwhile lands
            // in either this batch or the next, never in neither.
            List<String> taken = new ArrayList<>(events);
            events.clear();
            return taken;
        }
    }

    // One test per adapter.

    static final List<String> REWARD_SHOW = Arrays.asList("show", "award", "monitor award true", "complete", "close");

    /** Preloads a reward ad, an interstitial and a video, then shows the reward ad. */
    List<String> preloadAndShowReward(ITGSDKAD adapter) throws InterruptedException {
        // The three types are preloaded together, and the await waits until all three can show, so
        // their load events are then dropped by take().
        final TGSDKADConfig reward = config(TGAdType3rdAward), interstitial = config(TGAdType3rdCP), video = config(TGAdType3rdVideo);
        adapter.preload(activity, ad, reward, recorder);
        adapter.preload(activity, ad, interstitial, recorder);
        adapter.preload(activity, ad, video, recorder);
        await(() -> adapter.couldShow(reward) && adapter.couldShow(interstitial) && adapter.couldShow(video));
        take();
        // Returns only the events of this show and of anything the idle that follows ran, such as
        // a reload.
        adapter.show(activity, ad, reward);
        idle();
        return take();
    }

    @Test
    public void adcolonyLoadsAndShows() throws Exception {
        installPlayServices();
        TGSDKADAdcolony adcolony = adapter(new TGSDKADAdcolony());
        // The app id alone is not enough: checkParams wants the zone ids too.
        put("AdcolonyAppId", "app");
        assertFalse(adcolony.checkParams(ad));
        put("AdcolonyIncentivizedZoneId", "z-reward", "AdcolonyInterstitialZoneId", "z-inter", "AdcolonyVideoZoneId", "z-video");
        assertTrue(adcolony.checkParams(ad));

        // After the reward show, the incentivized zone reloads and reports it as a video load.
        assertEquals(Arrays.asList("show", "award", "monitor award true", "complete", "close", "loaded video"),
                preloadAndShowReward(adcolony));
        // A plain video show reports no award events.
        adcolony.show(activity, ad, config(TGAdType3rdVideo));
        idle();
        assertEquals(Arrays.asList("show", "complete", "close", "loaded video"), take());
    }

    @Test
    public void applovinLoadsAndShows() throws Exception {
        TGSDKADApplovin applovin = adapter(new TGSDKADApplovin());
        assertFalse(applovin.checkParams(ad));
        // checkADSDKActivity is false for an activity class the manifest does not declare.
        assertFalse(TGSDKADSDKFactory.checkADSDKActivity("applovin", "com.applovin.adview.NotDeclared"));
        put("ApplovinSDKKey", "key", "ApplovinRewardZoneID", "z-reward", "ApplovinInterstitialZoneID", "z-inter", "ApplovinVideoZoneID", "z-video");
        assertTrue(applovin.checkParams(ad));

        assertEquals(REWARD_SHOW, preloadAndShowReward(applovin));
        // An interstitial's show reports at once, without an idle; the reload runs only on the
        // idle, and couldShow is false until then.
        applovin.show(activity, ad, config(TGAdType3rdCP));
        assertEquals(Arrays.asList("show", "complete", "close"), take());
        assertFalse(applovin.couldShow(config(TGAdType3rdCP)));
        idle();
        assertEquals(Arrays.asList("loaded cp"), take());
        applovin.show(activity, ad, config(TGAdType3rdVideo));
        idle();
        // The video show reports complete twice before close, then reloads.
        assertEquals(Arrays.asList("show", "complete", "complete", "close", "loaded video"), take());
    }

    @Test
    public void unityadsLoadsAndShows() throws Exception {
        TGSDKADUnityads unityads = adapter(new TGSDKADUnityads());
        assertFalse(unityads.checkParams(ad));
        // UnityadsDebugMode "YES" turns on UnityAds' debug mode, as checked below.
        put("UnityadsGameId", "1234", "UnityadsRewardZone", "rewardedVideo", "UnityadsDefaultZone", "video", "UnityadsDebugMode", "YES");
        assertTrue(unityads.checkParams(ad));

        TGSDKADConfig reward = config(TGAdType3rdAward), video = config(TGAdType3rdVideo);
        unityads.preload(activity, ad, reward, recorder);
        unityads.preload(activity, ad, video, recorder);
        assertTrue(UnityAds.getDebugMode());
        // Nothing can show until the idle delivers the loads, one load event for each preload.
        assertFalse(unityads.couldShow(reward));
        idle();
        assertEquals(Arrays.asList("loaded video", "loaded video"), take());
        // Unity Ads shows report synchronously, and a video show reports the full award sequence,
        // the same as a reward show.
        unityads.show(activity, ad, reward);
        assertEquals(REWARD_SHOW, take());
        unityads.show(activity, ad, video);
        assertEquals(REWARD_SHOW, take());
    }

    @Test
    public void youappiLoadsAndShows() throws Exception {
        TGSDKADYouappi youappi = adapter(new TGSDKADYouappi());
        // The token alone is not enough: checkParams wants all three ad ids too.
        put("YouappiAppToken", "token");
        assertFalse(youappi.checkParams(ad));
        put("YouappiRewardedVideoId", "reward", "YouappiInterstitialAdId", "inter", "YouappiInterstitialVideoId", "video");
        assertTrue(youappi.checkParams(ad));

        // YouAppi reports complete before the award, unlike REWARD_SHOW.
        assertEquals(Arrays.asList("show", "complete", "award", "monitor award true", "close", "loaded video"),
                preloadAndShowReward(youappi));
        youappi.show(activity, ad, config(TGAdType3rdCP));
        idle();
        // An interstitial reports no complete, only show and close, then reloads.
        assertEquals(Arrays.asList("show", "close", "loaded cp"), take());
        youappi.show(activity, ad, config(TGAdType3rdVideo));
        idle();
        assertEquals(Arrays.asList("show", "complete", "close", "loaded video"), take());
    }

    @Test
    public void batmobiLoadsAndShows() throws Exception {
        TGSDKADBatmobi batmobi = adapter(new TGSDKADBatmobi());
        assertFalse(batmobi.checkParams(ad));
        put("BatmobiAppKey", "bm-key", "BatmobiRewardedPlacementId", "bm-reward", "BatmobiInterstitialPlacementId", "bm-inter",
                "BatmobiVideoPlacementId", "bm-video");
        assertTrue(batmobi.checkParams(ad));
        // The numbers passed to AdNetwork.setUp shape how each placement's ad behaves; the
        // rewarded placement is set up differently from the other two.
        AdNetwork.setUp("bm-key", "bm-reward", 4, 1, 15);
        AdNetwork.setUp("bm-key", "bm-inter", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);
        AdNetwork.setUp("bm-key", "bm-video", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);

        // The show only starts EtapActivity, so no callbacks come until that screen is played
        // below.
        assertEquals(Collections.emptyList(), preloadAndShowReward(batmobi));
        // Playing 15 seconds gives the full award sequence, then the reward placement reloads.
        assertEquals(Arrays.asList("show", "complete", "award", "monitor award true", "close", "loaded video"), playAdScreen("loaded video", 15));
        batmobi.show(activity, ad, config(TGAdType3rdCP));
        assertEquals(Arrays.asList("show", "close", "loaded cp"), playAdScreen("loaded cp", 15));
        batmobi.show(activity, ad, config(TGAdType3rdVideo));
        assertEquals(Arrays.asList("show", "close", "loaded video"), playAdScreen("loaded video", 15));
        // A rewarded video closed before its end earns no award.
        batmobi.show(activity, ad, config(TGAdType3rdAward));
        assertEquals(Arrays.asList("show", "award failed: batmobi AD not completed", "monitor award false", "close", "loaded video"),
                playAdScreen("loaded video", 1));
    }

    /** Plays the ad screen that the last show started for some seconds, as the device would; then the ad reloads. */
    List<String> playAdScreen(String reloaded, int seconds) throws InterruptedException {
        // The intent the show started; building the screen from it plays that very ad.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<EtapActivity> screen = Robolectric.buildActivity(EtapActivity.class, intent).setup();
        // Moves the main looper's clock forward by the given seconds while running its tasks, as
        // if the ad had played that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        screen.pause().stop().destroy();
        // The close triggers a reload on the ad library's thread, so this waits for its load event
        // before taking the events.
        await(() -> events.contains(reloaded));
        return take();
    }

    // The rules and error paths.

    void flows(String network, TGSDKADFlow.AdFlow... flows) {
        // Replaces any earlier flows: only this network's list is present afterwards.
        ad.adflow = new TGSDKADFlow();
        ad.adflow.adflow = new HashMap<>();
        ad.adflow.adflow.put(network, Arrays.asList(flows));
    }

    /**
     * A reward-type flow entry for the given placement.
     */
    static TGSDKADFlow.AdFlow award(String placement) {
        return new TGSDKADFlow.AdFlow(TGAdType3rdAward, placement);
    }

    @Test
    public void adcolonyNeedsPlayServicesAndPassesConsent() {
        // No Play Services package yet, so the preload never makes the ad ready and show reports
        // "not ready".
        put("AdcolonyAppId", "app", "AdcolonyIncentivizedZoneId", "z-reward");
        TGSDKADAdcolony adcolony = adapter(new TGSDKADAdcolony());
        adcolony.preload(activity, ad, config(TGAdType3rdAward), recorder);
        idle();
        adcolony.show(activity, ad, config(TGAdType3rdAward));
        assertEquals(Arrays.asList("show failed: not ready"), take());

        installPlayServices();
        // Each case gives the consent status, then the expected GDPR-required flag, then the
        // consent string: "" gives false and an empty string, "yes" gives true and "1", "no" gives
        // true and "0".
        String[][] cases = {{"", "false", ""}, {"yes", "true", "1"}, {"no", "true", "0"}};
        for (String[] c : cases) {
            TGSDK.setUserGDPRConsentStatus(c[0]);
            // A new adapter for each case, since the AdColony options are set during preload.
            adapter(new TGSDKADAdcolony()).preload(activity, ad, config(TGAdType3rdAward), recorder);
            assertEquals(Boolean.parseBoolean(c[1]), AdColony.getAppOptions().getGDPRRequired());
            assertEquals(c[2], AdColony.getAppOptions().getGDPRConsentString());
        }
    }

    @Test
    public void adcolonyRewardsOnlyTheIncentivizedZoneAndReloadsExpiredAds() {
        installPlayServices();
        put("AdcolonyAppId", "app", "AdcolonyIncentivizedZoneId", "z-reward", "AdcolonyInterstitialZoneId", "z-inter");
        TGSDKADAdcolony adcolony = adapter(new TGSDKADAdcolony());
        TGSDKADConfig interstitial = config(TGAdType3rdCP);
        adcolony.preload(activity, ad, interstitial, recorder);
        idle();
        take();

        adcolony.show(activity, ad, interstitial);
        // An interstitial zone reports show and close only, without award events.
        assertEquals(Arrays.asList("show", "close"), take());
        // The shown ad is spent until the idle delivers the reload.
        assertFalse(adcolony.couldShow(interstitial));
        idle();
        assertTrue(adcolony.couldShow(interstitial));
        assertEquals(Arrays.asList("loaded cp"), take());
    }

    @Test
    public void applovinPassesConsentAndOnlyEverSetsAgeRestriction() {
        put("ApplovinSDKKey", "key");
        // The upper-case "YES" is accepted the same as "yes".
        TGSDK.setUserGDPRConsentStatus("YES");
        TGSDK.setIsAgeRestrictedUser("yes");
        adapter(new TGSDKADApplovin()).preload(activity, ad, config(TGAdType3rdCP), recorder);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));

        TGSDK.setUserGDPRConsentStatus("no");
        TGSDK.setIsAgeRestrictedUser("no");
        adapter(new TGSDKADApplovin()).preload(activity, ad, config(TGAdType3rdCP), recorder);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
    }

    @Test
    public void applovinPicksTheFlowPlacementByShowCount() {
        put("ApplovinSDKKey", "key", "ApplovinRewardZoneID", "z-reward");
        flows("applovin", award("f0"), award("f1"));
        TGSDKADConfig reward = config(TGAdType3rdAward);
        // With two flows, show count 1 picks the second entry, f1.
        TGDatabaseHelper.getInstance().setShowADTimes(1);
        TGSDKADApplovin applovin = adapter(new TGSDKADApplovin());
        applovin.preload(activity, ad, reward, recorder);
        idle();
        assertEquals("f1", applovin.checkPrice(reward).placement);
        applovin.show(activity, ad, reward);
        // After the show the flow price is gone, yet couldShow stays true because the default
        // reward zone is still loaded.
        assertNull(applovin.checkPrice(reward));
        assertTrue(applovin.couldShow(reward));

        // Past the flows only the default reward zone is loaded and shown.
        TGDatabaseHelper.getInstance().setShowADTimes(2);
        applovin = adapter(new TGSDKADApplovin());
        applovin.preload(activity, ad, reward, recorder);
        idle();
        // Show count 2 is past both flows, so there is no flow price.
        assertNull(applovin.checkPrice(reward));
        applovin.show(activity, ad, reward);
        // Showing the default zone spends it, so nothing is left to show.
        assertFalse(applovin.couldShow(reward));

        // With the reward zone removed, the preload fails with code 204.
        ad.sgpromo.remove("ApplovinRewardZoneID");
        take();
        adapter(new TGSDKADApplovin()).preload(activity, ad, reward, recorder);
        idle();
        assertEquals(Arrays.asList("fetch failed: applovin failedToReceiveAd : 204"), take());
    }

    @Test
    public void applovinBannerTimesOutRefreshesAndCloses() {
        put("ApplovinSDKKey", "key");
        TGSDKADApplovin applovin = adapter(new TGSDKADApplovin());
        TGSDKADConfig banner = new TGSDKADConfig("home", TGAdType3rdBanner);
        // The refresh interval in seconds; the passOn calls below move 30,000 ms on the refresh
        // thread.
        banner.bannerInterval = 30;
        applovin.preload(activity, ad, banner, recorder);
        applovin.show(activity, ad, banner);
        // After 5,000 ms on the refresh thread the banner reports a timeout; the load then still
        // completes on the main looper's next idle.
        passOn("applovinRefresh", 5000);
        assertEquals(Arrays.asList("banner failed home: Time out"), take());
        idle();
        assertEquals(Arrays.asList("banner loaded home"), take());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's view is the last child added to the activity's content view.
        View view = content.getChildAt(content.getChildCount() - 1);
        assertTrue(view instanceof AppLovinAdView);
        // A shown banner cannot be shown again until it is closed.
        assertFalse(applovin.couldShow(banner));
        // The replacement listener puts the adapter name into the message; the banner listener is
        // still the original recorder.
        applovin.setADListener(new Recorder() { public void onShowFailed(String name, String error) { events.add(name + " failed: " + error); } });
        applovin.show(activity, ad, banner);
        assertEquals(Arrays.asList("applovin failed: applovin not ready"), take());
        view.performClick();
        assertEquals(Arrays.asList("banner click home"), take());

        // A full interval on the refresh thread loads a new banner.
        passOn("applovinRefresh", 30000);
        idle();
        assertEquals(Arrays.asList("banner loaded home"), take());

        applovin.closeBanner();
        assertEquals(Arrays.asList("banner close home"), take());
        // closeBanner removes the view from the screen and lets the banner show again.
        assertNull(view.getParent());
        assertTrue(applovin.couldShow(banner));
        // After the close, a further interval brings no refresh events.
        passOn("applovinRefresh", 30000);
        idle();
        assertEquals(Collections.emptyList(), take());
    }

    @Test
    public void unityadsPicksTheFlowPlacementByShowCountAndReportsSkipsAndErrors() {
        // Game id 5678 is set up to fill both z-reward and f1.
        put("UnityadsGameId", "5678", "UnityadsRewardZone", "z-reward");
        flows("unityads", award("f0"), award("f1"));
        TGSDKADConfig reward = config(TGAdType3rdAward);
        TGDatabaseHelper.getInstance().setShowADTimes(1);
        TGSDKADUnityads unityads = adapter(new TGSDKADUnityads());
        unityads.preload(activity, ad, reward, recorder);
        // Before the idle, neither the ad nor the flow price is available.
        assertFalse(unityads.couldShow(reward));
        assertNull(unityads.checkPrice(reward));
        idle();
        assertEquals("f1", unityads.checkPrice(reward).placement);
        // The flow placement f1 is shown and spent, while the default zone z-reward stays ready.
        unityads.show(activity, ad, reward);
        assertFalse(UnityAds.isReady("f1"));
        assertTrue(UnityAds.isReady("z-reward"));
        TGDatabaseHelper.getInstance().setShowADTimes(2);
        // Show count 2 is past both flows, so the next show uses z-reward.
        assertNull(unityads.checkPrice(reward));
        unityads.show(activity, ad, reward);
        assertFalse(UnityAds.isReady("z-reward"));
        take();

        // Calls the Unity finish callback directly: a skip reports skip, a failed award, a false
        // monitor award, then complete and close.
        unityads.onUnityAdsFinish("z-reward", UnityAds.FinishState.SKIPPED);
        assertEquals(Arrays.asList("skip", "award failed: unityads AD not completed", "monitor award false",
                "complete", "close"), take());
        unityads.show(activity, ad, reward);
        // The interstitial type is refused, with the adapter's own message.
        unityads.show(activity, ad, config(TGAdType3rdCP));
        assertEquals(Arrays.asList("show failed: UnityAds AD z-reward not ready",
                "show failed: I am UnityAds, I could to play video ad."), take());

        put("UnityadsGameId", "");
        // A preload after the game id is replaced reports the initialize error twice, once through
        // onShowFailed and once through onADFetchFailed.
        adapter(new TGSDKADUnityads()).preload(activity, ad, reward, recorder);
        idle();
        assertEquals(Arrays.asList("show failed: INITIALIZE_FAILED", "fetch failed: INITIALIZE_FAILED"), take());
    }

    @Test
    public void youappiPrefixesTheAppIdAndAwardsOncePerShow() throws Exception {
        put("YouappiAppToken", "token", "YouappiRewardedVideoId", "reward");
        TGSDK.setUserGDPRConsentStatus("no");
        TGSDK.setIsAgeRestrictedUser("yes");
        TGSDKADYouappi youappi = adapter(new TGSDKADYouappi());
        TGSDKADConfig reward = config(TGAdType3rdAward);
        youappi.preload(activity, ad, reward, recorder);
        idle();
        // Consent "no" and age restriction "yes" are handed on to YouAPPi during the preload.
        assertFalse(YouAPPi.getInstance().getUserConsent());
        assertTrue(YouAPPi.getInstance().isAgeRestrictedUser());
        // Only the prefixed ad unit, arrowio_reward, is set up to fill.
        assertEquals(Arrays.asList("loaded video"), take());

        // A click after the reward, in the same show, earns no second award; the next show does.
        Field field = TGSDKADYouappi.class.getDeclaredField("rewardedVideoAdListener");
        field.setAccessible(true);
        // The adapter's private SDK listener is read by reflection so the test can send it a click
        // directly.
        YARewardedVideoAd.RewardedVideoAdListener sdk = (YARewardedVideoAd.RewardedVideoAdListener) field.get(youappi);
        youappi.show(activity, ad, reward);
        // The click after this show's award is reported, but no second award follows.
        sdk.onAdClick("arrowio_reward");
        assertEquals(Arrays.asList("show", "complete", "award", "monitor award true", "close", "click"), take());
        idle();
        // The idle before this show delivered the reload, so the next show awards again.
        youappi.show(activity, ad, reward);
        assertEquals(Arrays.asList("loaded video", "show", "complete", "award", "monitor award true", "close"), take());

        idle();
        take();
        // The native type is refused; the failure is reported together with the fetch failure of
        // the preload below.
        youappi.show(activity, ad, config(TGAdType3rdNative));
        put("YouappiAppToken", "");
        // With the token replaced, the preload fails with INVALID_TOKEN.
        adapter(new TGSDKADYouappi()).preload(activity, ad, reward, recorder);
        idle();
        assertEquals(Arrays.asList("show failed: native not support", "fetch failed: INVALID_TOKEN : "), take());
    }

    @Test
    public void youappiLoadsAgainOnTheNextPreloadAfterAFailedLoad() {
        // The "none" ids are not among the ad units YouAPPi fills, so every load ends in NO_FILL.
        put("YouappiAppToken", "token", "YouappiRewardedVideoId", "none", "YouappiInterstitialAdId", "none", "YouappiInterstitialVideoId", "none");
        TGSDKADYouappi youappi = adapter(new TGSDKADYouappi());
        for (TGAdType type : new TGAdType[] {TGAdType3rdAward, TGAdType3rdCP, TGAdType3rdVideo}) {
            youappi.preload(activity, ad, config(type), recorder);
            idle();
            // A second preload after the failure loads again, which gives a second NO_FILL for
            // each type.
            youappi.preload(activity, ad, config(type), recorder);
            idle();
            assertEquals(Arrays.asList("fetch failed: NO_FILL : ", "fetch failed: NO_FILL : "), take());
        }
    }

    @Test
    public void batmobiBannerRefusesTheLargeSizeTimesOutAndCloses() throws Exception {
        put("BatmobiAppKey", "bm-key", "BatmobiBannerPlacementId", "bm-banner");
        // The banner placement fills a 320x50 banner.
        AdNetwork.setUp("bm-key", "bm-banner", EtapAdType.Banner.BANNER_320X50.getType(), 2, 0);
        // Consent "no" reaches the request as consent 0, as checked after the load.
        TGSDK.setUserGDPRConsentStatus("no");
        TGSDKADBatmobi batmobi = adapter(new TGSDKADBatmobi());
        TGSDKADConfig banner = new TGSDKADConfig("home", TGAdType3rdBanner);
        banner.bannerType = TGBannerType.TGBannerLarge;
        batmobi.preload(activity, ad, banner, recorder);
        batmobi.show(activity, ad, banner);
        // The large size is refused at show, before any request is made.
        assertEquals(Arrays.asList("banner failed home: BatMobi not support large size banner"), take());

        // A null type asks for the default size.
        banner.bannerType = null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        batmobi.show(activity, ad, banner);
        // 5,000 ms on the refresh thread reports a timeout, yet the load still completes
        // afterwards.
        passOn("batmobiRefresh", 5000);
        assertEquals(Arrays.asList("banner failed home: Time out"), take());
        await(() -> events.contains("banner loaded home"));
        assertEquals(0, AdNetwork.lastRequest().getInt("consent"));
        // The loaded banner adds one view to the content.
        assertEquals(views + 1, content.getChildCount());

        take();
        // closeBanner reports the close with the scene name.
        batmobi.closeBanner();
        assertEquals(Arrays.asList("banner close home"), take());

        // A medium rectangle is asked for in its own size, and its banner goes on the screen too.
        AdNetwork.setUp("bm-key", "bm-banner", EtapAdType.Banner.MEDIUM_300X250.getType(), 2, 0);
        banner.bannerType = TGBannerType.TGBannerMediumRectangle;
        batmobi.show(activity, ad, banner);
        await(() -> events.contains("banner loaded home"));
        assertEquals(views + 2, content.getChildCount());
    }
}
