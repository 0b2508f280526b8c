package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdAward;
import static com.ixderia.sgsdk.tgsdklib.ad.TGAdType.TGAdType3rdCP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.briratia.EtapActivity;
import com.briratia.EtapAdType;
import com.briratia.network.AdNetwork;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Each adapter's jobs as its host runs them: checkParams without and with its keys, preload,
 * couldShow, show, and the callbacks handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterJobsTest extends Host {
    static final List<String> REWARD_SHOW = Arrays.asList("show", "award", "monitor award true", "complete", "close");

    /** Preloads a reward ad and an interstitial, then shows the reward ad. */
    List<String> preloadAndShowReward(ITGSDKAD adapter) throws InterruptedException {
        final TGSDKADConfig reward = config(TGAdType3rdAward), interstitial = config(TGAdType3rdCP);
        adapter.preload(activity, ad, reward, recorder);
        adapter.preload(activity, ad, interstitial, recorder);
        await(() -> adapter.couldShow(reward) && adapter.couldShow(interstitial));
        take();
        adapter.show(activity, ad, reward);
        idle();
        return take();
    }

    @Test
    public void adcolony() throws Exception {
        installPlayServices();
        TGSDKADAdcolony adcolony = adapter(new TGSDKADAdcolony());
        put("AdcolonyAppId", "app");
        assertFalse(adcolony.checkParams(ad));
        put("AdcolonyIncentivizedZoneId", "z-reward", "AdcolonyInterstitialZoneId", "z-inter");
        assertTrue(adcolony.checkParams(ad));

        assertEquals(Arrays.asList("show", "award", "monitor award true", "complete", "close", "loaded video"),
                preloadAndShowReward(adcolony));
    }

    @Test
    public void applovin() throws Exception {
        TGSDKADApplovin applovin = adapter(new TGSDKADApplovin());
        assertFalse(applovin.checkParams(ad));
        assertFalse(TGSDKADSDKFactory.checkADSDKActivity("applovin", "com.applovin.adview.NotDeclared"));
        put("ApplovinSDKKey", "key", "ApplovinRewardZoneID", "z-reward", "ApplovinInterstitialZoneID", "z-inter");
        assertTrue(applovin.checkParams(ad));

        assertEquals(REWARD_SHOW, preloadAndShowReward(applovin));
        applovin.show(activity, ad, config(TGAdType3rdCP));
        assertEquals(Arrays.asList("show", "complete", "close"), take());
        assertFalse(applovin.couldShow(config(TGAdType3rdCP)));
        idle();
        assertEquals(Arrays.asList("loaded cp"), take());
    }

    @Test
    public void unityads() throws Exception {
        TGSDKADUnityads unityads = adapter(new TGSDKADUnityads());
        assertFalse(unityads.checkParams(ad));
        put("UnityadsGameId", "1234", "UnityadsRewardZone", "rewardedVideo", "UnityadsDebugMode", "YES");
        assertTrue(unityads.checkParams(ad));

        TGSDKADConfig reward = config(TGAdType3rdAward);
        unityads.preload(activity, ad, reward, recorder);
        assertTrue(UnityAds.getDebugMode());
        assertFalse(unityads.couldShow(reward));
        idle();
        assertEquals(Arrays.asList("loaded video"), take());
        assertTrue(unityads.couldShow(reward));
        unityads.show(activity, ad, reward);
        assertEquals(REWARD_SHOW, take());
    }

    @Test
    public void youappi() throws Exception {
        TGSDKADYouappi youappi = adapter(new TGSDKADYouappi());
        put("YouappiAppToken", "token");
        assertFalse(youappi.checkParams(ad));
        put("YouappiRewardedVideoId", "reward", "YouappiInterstitialAdId", "inter");
        assertTrue(youappi.checkParams(ad));

        assertEquals(Arrays.asList("show", "complete", "award", "monitor award true", "close", "loaded video"),
                preloadAndShowReward(youappi));
        youappi.show(activity, ad, config(TGAdType3rdCP));
        idle();
        assertEquals(Arrays.asList("show", "close", "loaded cp"), take());
    }

    @Test
    public void batmobi() throws Exception {
        TGSDKADBatmobi batmobi = adapter(new TGSDKADBatmobi());
        assertFalse(batmobi.checkParams(ad));
        put("BatmobiAppKey", "bm-key", "BatmobiRewardedPlacementId", "bm-reward", "BatmobiInterstitialPlacementId", "bm-inter");
        assertTrue(batmobi.checkParams(ad));
        AdNetwork.setUp("bm-key", "bm-reward", 4, 1, 15);
        AdNetwork.setUp("bm-key", "bm-inter", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);

        preloadAndShowReward(batmobi);
        playAdScreen();
        assertEquals(Arrays.asList("show", "complete", "award", "monitor award true", "close"), take().subList(0, 5));
        batmobi.show(activity, ad, config(TGAdType3rdCP));
        playAdScreen();
        assertEquals(Arrays.asList("show", "close"), take().subList(0, 2));
    }

    /** Plays the ad screen that the last show started, as the device would. */
    void playAdScreen() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<EtapActivity> screen = Robolectric.buildActivity(EtapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        screen.pause().stop().destroy();
        idle();
    }
}
