/*
 * Drives five mediation adapters from the host's side only. It registers ids with each network's
 * setUp, fills the TGSDK singleton's fields and its sgpromo parameter map, then, for each adapter
 * in turn: prints checkParams, attaches one Printer as ad, reward and monitor listener, preloads a
 * reward and an interstitial config, polls couldShow, shows each, and plays any screen the show
 * started. The same host.ad object holding the parameters is passed to checkParams, preload and
 * show, so every parameter is put before the loop.
 */
package com.ixderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.briratia.EtapActivity;
import com.briratia.EtapAdType;
import com.applovin.sdk.AppLovinSdk;
import com.briratia.network.AdNetwork;
import com.ixderia.sgsdk.adsdk.TGSDKADAdcolony;
import com.ixderia.sgsdk.adsdk.TGSDKADApplovin;
import com.ixderia.sgsdk.adsdk.TGSDKADBatmobi;
import com.ixderia.sgsdk.adsdk.TGSDKADUnityads;
import com.ixderia.sgsdk.adsdk.TGSDKADYouappi;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.unity3d.ads.UnityAds;
import com.youappi.sdk.YouAPPi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/**
 * The mediation host's part, and no more: it sets the host's configuration, then creates each
 * adapter, preloads a reward ad and an interstitial, and shows both, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    /** The host's listeners: each callback is printed. */
    static class Printer implements ITGADListener, ITGPreloadListener, ITGRewardVideoADListener, ITGADMonitorListener {
        /**
         * Lines are indented to sit under the adapter header that run prints, and every callback
         * names the ad it is about.
         */
        public void onVideoADLoaded(String name) { System.out.println("  " + name + ": video ad loaded"); }
        public void onCPADLoaded(String name) { System.out.println("  " + name + ": interstitial loaded"); }
        public void onShowSuccess(String name) { System.out.println("  " + name + ": show success"); }
        public void onShowFailed(String name, String error) { System.out.println("  " + name + ": show failed, " + error); }
        public void onADComplete(String name) { System.out.println("  " + name + ": complete"); }
        public void onADClick(String name) { System.out.println("  " + name + ": click"); }
        public void onADClose(String name) { System.out.println("  " + name + ": close"); }
        public void onADAwardSuccess(String name) { System.out.println("  " + name + ": award success"); }
        public void onADAwardFailed(String name, String error) { System.out.println("  " + name + ": award failed, " + error); }
        public void onADFetchFailed(String name, String error) { System.out.println("  " + name + ": fetch failed, " + error); }
        public void onADAward(boolean success, String name) { System.out.println("  " + name + ": monitor award " + success); }
        public void onADSkip(String name) { System.out.println("  " + name + ": skip"); }
    }

    @Test
    public void run() throws Exception {
        // A running activity is built because preload and show take an Activity; its application
        // serves as the context for everything else.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        // The device has Google Play services (AdColony asks for them).
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The networks' side: the ids set up for each key (YouAPPi's carry the app id prefix).
        AdNetwork.setUp("bm-key", "bm-reward", 4, 1, 15);
        AdNetwork.setUp("bm-key", "bm-inter", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);
        AppLovinSdk.setUp("al-key", "al-reward", "al-inter");
        UnityAds.setUp("1234567", "rewardedVideo", "video");
        YouAPPi.setUp("ya-token", "arrowio_reward", "arrowio_inter");

        // The singleton's public fields are set directly rather than through an init call.
        TGSDK host = TGSDK.getInstance();
        host.context = app;
        host.appID = "arrowio";
        host.channelID = "store";
        host.tgid = "player-1";
        TGSDK.setUserGDPRConsentStatus("yes");
        TGSDK.setIsAgeRestrictedUser("no");
        // This is the live map inside host.ad, so the puts below are what the adapters read from
        // host.ad.
        Map<String, String> params = host.ad.sgpromo;
        // Each value matches an id registered with that network's setUp above, except YouAPPi's,
        // which are given without the prefix.
        params.put("AdcolonyAppId", "adc-app");
        params.put("AdcolonyIncentivizedZoneId", "adc-reward");
        params.put("AdcolonyInterstitialZoneId", "adc-inter");
        params.put("ApplovinSDKKey", "al-key");
        params.put("ApplovinRewardZoneID", "al-reward");
        params.put("ApplovinInterstitialZoneID", "al-inter");
        params.put("UnityadsGameId", "1234567");
        params.put("UnityadsRewardZone", "rewardedVideo");
        params.put("UnityadsDefaultZone", "video");
        params.put("YouappiAppToken", "ya-token");
        params.put("YouappiRewardedVideoId", "reward");
        params.put("YouappiInterstitialAdId", "inter");
        params.put("BatmobiAppKey", "bm-key");
        params.put("BatmobiRewardedPlacementId", "bm-reward");
        params.put("BatmobiInterstitialPlacementId", "bm-inter");

        // Adapters are handled one after another in this order, which is also the order of the
        // output.
        ITGSDKAD[] adapters = {new TGSDKADAdcolony(), new TGSDKADApplovin(), new TGSDKADUnityads(),
                new TGSDKADYouappi(), new TGSDKADBatmobi()};
        for (ITGSDKAD adapter : adapters) {
            System.out.println(adapter.name() + " " + adapter.version() + ", checkParams: " + adapter.checkParams(host.ad));
            // A new Printer for each adapter, serving as all three listeners.
            Printer printer = new Printer();
            adapter.setADListener(printer);
            adapter.setRewardVideoADListener(printer);
            adapter.setADMonitorListener(printer);
            // Unity Ads has no interstitial: its full-screen video stands in.
            TGAdType interstitial = adapter instanceof TGSDKADUnityads ? TGAdType.TGAdType3rdVideo : TGAdType.TGAdType3rdCP;
            TGSDKADConfig[] ads = {new TGSDKADConfig("reward", TGAdType.TGAdType3rdAward), new TGSDKADConfig("interstitial", interstitial)};
            for (TGSDKADConfig ad : ads) {
                // Both preloads start before any show, so the two loads can run at the same time.
                adapter.preload(activity, host.ad, ad, printer);
            }
            for (TGSDKADConfig ad : ads) {
                // Polls up to 400 times, about 2 s, while the ad is not ready; the show happens
                // anyway, so a load that never finished reaches show as well.
                for (int i = 0; i < 400 && !adapter.couldShow(ad); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
                System.out.println(" show " + ad.scene + ":");
                // A show may start an ad screen or not; playAdScreen handles both cases.
                adapter.show(activity, host.ad, ad);
                playAdScreen(app);
            }
            // Delivers callbacks still queued before the next adapter starts printing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the ad screen that a show started, if any, as the device would. */
    private static void playAdScreen(Application app) {
        // Null when the show started no activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            ActivityController<EtapActivity> screen = Robolectric.buildActivity(EtapActivity.class, intent).setup();
            // Advances the clock by 15 s so the screen's timed events fire before it is closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // Pause, stop and destroy stand for the user closing the screen.
            screen.pause().stop().destroy();
        }
        // Runs the callbacks the screen posted while closing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
