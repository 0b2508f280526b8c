/*
 * Robolectric checks of the rules beneath the ad library: builder argument validation, which error
 * each failed load or search reports, how per-load settings override init defaults, and that an ad
 * shows only once. They also cover LogUtil's message format and two holders, PublicMethodUtil's
 * empty fallbacks and LimitArgment's JSON form. Each test starts from cleared AdNetwork state and
 * EtapLibTest.KEY, and reuses that class's load helper and Recorder.
 */
package com.briratia;

import static com.briratia.EtapLibTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.briratia.network.AdNetwork;
import com.ixvotec.PublicMethodUtil;
import com.zenvario.sdk.SerAntiAdd.LimitArgment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules and error paths the ad library's work rests on, and the shared holders in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class EtapRulesTest {
    /**
     * Raw interstitial type, used for most placements here.
     */
    static final int INTERSTITIAL = EtapAdType.INTERSTITIAL_320X480.getType();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdNetwork.clear();
        EtapLib.init(app, EtapLibTest.KEY);
    }

    @Test
    public void builderChecksContextPlacementAndListener() {
        IAdListener listener = new EtapLibTest.Recorder();
        // Each row holds a context, a placement id and a listener, paired by index with the
        // exception the Builder constructor must throw.
        Object[][] cases = {{null, "p", listener}, {app, "", listener}, {app, null, listener}, {app, "p", null}};
        Class<?>[] thrown = {NullPointerException.class, IllegalArgumentException.class,
                IllegalArgumentException.class, NullPointerException.class};
        for (int i = 0; i < cases.length; i++) {
            try {
                new EtapAdBuild.Builder((Context) cases[i][0], (String) cases[i][1], INTERSTITIAL, (IAdListener) cases[i][2]);
                // fail throws AssertionError, which is an Error and isn't caught below, so a
                // missing exception fails the test.
                fail("case " + i);
            } catch (RuntimeException e) {
                // The exact class must match: a null context or listener gives
                // NullPointerException, and an empty or null placement gives
                // IllegalArgumentException.
                assertEquals(thrown[i], e.getClass());
            }
        }
    }

    @Test
    public void loadFailsWithTheMatchingError() throws Exception {
        AdNetwork.setUp(EtapLibTest.KEY, "i1", INTERSTITIAL, 1, 0);
        AdNetwork.setUp(EtapLibTest.KEY, "dry", INTERSTITIAL, 0, 0);
        // An unknown id gives ILLEGAL_PLACEMENT_ID, a known id loaded with another type gives
        // PLACEMENT_TYPE_ERROR, and a placement with zero offers gives NO_OFFERS.
        assertEquals(Arrays.asList("error ILLEGAL_PLACEMENT_ID"), load(app, "unknown", INTERSTITIAL).events);
        assertEquals(Arrays.asList("error PLACEMENT_TYPE_ERROR"), load(app, "i1", EtapAdType.NATIVE.getType()).events);
        assertEquals(Arrays.asList("error NO_OFFERS"), load(app, "dry", INTERSTITIAL).events);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails with NO_NETWORK, and the network stays off for the
        // rest of this test.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("error NO_NETWORK"), load(app, "i1", INTERSTITIAL).events);

        EtapLib.init(app, "");
        // An empty key gives NO_APPKEY even though the network is still off, so the key check
        // comes first.
        assertEquals(Arrays.asList("error NO_APPKEY"), load(app, "i1", INTERSTITIAL).events);
        EtapLibTest.Recorder search = new EtapLibTest.Recorder();
        EtapLib.search(search);
        // Search checks the key the same way.
        assertEquals(Arrays.asList("error NO_APPKEY"), search.await(1).events);
    }

    @Test
    public void searchWithoutOffersAndOutsideGdprRegion() throws Exception {
        AdNetwork.setUp(EtapLibTest.KEY, "dry", INTERSTITIAL, 0, 0);
        EtapLibTest.Recorder search = new EtapLibTest.Recorder();
        EtapLib.search(search);
        assertEquals(Arrays.asList("error NO_OFFERS"), search.await(1).events);

        final List<Boolean> gdpr = new ArrayList<>();
        // The default test locale is outside the GDPR region, so the callback reports false.
        EtapLib.init(app, EtapLibTest.KEY, isGdpr -> gdpr.add(isGdpr));
        // The GDPR answer may arrive after init returns, so the main looper is polled.
        for (int i = 0; i < 400 && gdpr.isEmpty(); i++) {
            EtapLibTest.idle();
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList(false), gdpr);
    }

    @Test
    public void loadsOwnValuesOverDefaultsAndLeavesConsentUnknownUntilAsked() throws Exception {
        EtapAdConfig config = new EtapAdConfig();
        config.setChannel("store");
        config.setAdsNum(3);
        EtapLib.init(app, EtapLibTest.KEY, config);
        AdNetwork.setUp(EtapLibTest.KEY, "n1", EtapAdType.NATIVE.getType(), 5, 0);
        EtapLibTest.Recorder recorder = new EtapLibTest.Recorder();
        // Builder values win over the init config: channel ads, one ad and creatives gif.
        EtapLib.load(new EtapAdBuild.Builder(app, "n1", EtapAdType.NATIVE.getType(), recorder)
                .setChannel("ads").setAdsNum(1).setCreatives("gif").build());
        recorder.await(1);
        JSONObject request = AdNetwork.lastRequest();
        assertEquals("ads", request.getString("channel"));
        assertEquals(1, request.getInt("ads_num"));
        assertEquals("gif", request.getString("creatives"));
        // Consent reads -1 when it was neither granted nor revoked.
        assertEquals(-1, request.getInt("consent"));
        // Five offers are cut down to the builder's one.
        assertEquals(1, ((EtapNative) recorder.loaded).getAds().size());

        // a load's own ad config stands in for the defaults given at init
        EtapAdConfig own = new EtapAdConfig();
        own.setChannel("own");
        EtapLib.load(new EtapAdBuild.Builder(app, "n1", EtapAdType.NATIVE.getType(), recorder)
                .setAdConfig(own).build());
        // The recorder is reused, so two callbacks mean the second load has finished.
        recorder.await(2);
        assertEquals("own", AdNetwork.lastRequest().getString("channel"));
    }

    @Test
    public void anAdShowsOnceAndNotAfterItIsReleased() throws Exception {
        AdNetwork.setUp(EtapLibTest.KEY, "i1", INTERSTITIAL, 1, 0);
        EtapLibTest.Recorder recorder = load(app, "i1", INTERSTITIAL);
        EtapInterstitial ad = (EtapInterstitial) recorder.loaded;
        ad.show();
        EtapLibTest.screen(app);
        // A second show while the first is on screen reports ALREADY_DISPLAYED and starts no
        // screen.
        ad.show();
        assertEquals(Arrays.asList("loaded", "showed", "error ALREADY_DISPLAYED"), recorder.events);
        assertNull(shadowOf(app).getNextStartedActivity());

        EtapInterstitial destroyed = (EtapInterstitial) load(app, "i1", INTERSTITIAL).loaded;
        // After onDestory the ad is unloaded, and show starts nothing.
        destroyed.onDestory();
        destroyed.show();
        assertFalse(destroyed.isAdLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());

        RewardedVideoAd video = new RewardedVideoAd(app, "r1");
        // A never-loaded rewarded video refuses to show and isn't invalidated either; only a
        // played one is.
        assertFalse(video.show());
        assertFalse(video.isAdInvalidated());
    }

    @Test
    public void logUtilNamesTheCallerAndDefaultsEmptyParts() {
        org.robolectric.shadows.ShadowLog.clear();
        // Logs at ERROR level, and the message carries the given tag followed by the calling class
        // and method.
        LogUtil.error("Other", "boom");
        // Without a tag, the log goes under EtapSDK with the bare text at the given level.
        LogUtil.out("text", android.util.Log.DEBUG);
        List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogs();
        String thread = "[" + Thread.currentThread().getId() + "] ";
        assertEquals(thread + "Other[EtapRulesTest.logUtilNamesTheCallerAndDefaultsEmptyParts()] boom", logs.get(0).msg);
        assertEquals(android.util.Log.ERROR, logs.get(0).type);
        assertEquals("EtapSDK", logs.get(1).tag);
        assertEquals("text", logs.get(1).msg);
        assertEquals(android.util.Log.DEBUG, logs.get(1).type);
    }

    @Test
    public void publicMethodUtilFallsBackWithoutHooks() {
        PublicMethodUtil util = PublicMethodUtil.getInst();
        util.setListener(null);
        util.setiPublicMethod(null);
        // With both hooks null, the getters fall back to empty strings and cleanOrderId has no
        // visible effect.
        assertEquals("", util.getYYBInfo());
        assertEquals("", util.getUserData());
        assertEquals("", util.getOrderId());
        util.cleanOrderId();

        final List<String> saved = new ArrayList<>();
        // Dynamic proxy implementing IPublicMethod: it records saveOrderId arguments, answers o-1
        // for getOrderId and returns null for every other call.
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getName().equals("saveOrderId")) {
                saved.add((String) args[0]);
            }
            return method.getName().equals("getOrderId") ? "o-1" : null;
        };
        util.setiPublicMethod((PublicMethodUtil.IPublicMethod) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PublicMethodUtil.IPublicMethod.class}, handler));
        util.setListener(() -> "yyb");
        // cleanOrderId goes through the hook as saveOrderId with an empty string.
        util.cleanOrderId();
        assertEquals(Arrays.asList(""), saved);
        assertEquals("o-1", util.getOrderId());
        assertEquals("yyb", util.getYYBInfo());
        // Clears the singleton's hooks so later tests see the fallbacks.
        util.setListener(null);
        util.setiPublicMethod(null);
    }

    @Test
    public void limitArgmentKeepsItsFieldNamesAsKeys() throws Exception {
        LimitArgment limit = new LimitArgment();
        limit.isOpen = 1;
        limit.healthTimeLimit = 90;
        limit.mothLimitValue16To18 = 400;
        // toJsonString gives twelve keys named after the fields, and unset ints come out as 0, as
        // limitTimeEnd shows.
        JSONObject json = limit.toJsonString();
        assertEquals(12, json.length());
        assertEquals(1, json.getInt("isOpen"));
        assertEquals(90, json.getInt("healthTimeLimit"));
        assertEquals(400, json.getInt("mothLimitValue16To18"));
        assertEquals(0, json.getInt("limitTimeEnd"));
    }
}
