/*
 * Runs the ad library through one session under Robolectric: it registers placements with
 * AdNetwork, inits, loads an interstitial and a banner, shows the interstitial, then loads and
 * plays a rewarded video. Each init or load is followed by awaitCallback, which pumps the main
 * looper until some Printer callback sets the shared done flag. A show only records an activity
 * start, so adScreen builds that EtapActivity, and the test then pauses, stops and destroys it to
 * act as the user closing it.
 */
package com.briratia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.briratia.network.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Inits the ad library, loads an interstitial and a banner, shows the interstitial and plays a
 * rewarded video, printing each callback. The ad network is the stand-in in stubs/, set up here
 * with the app's placements.
 */
@RunWith(RobolectricTestRunner.class)
public class EtapExample {
    /**
     * One key both registers the placements with AdNetwork and inits the library.
     */
    private static final String APP_KEY = "example-app";
    private Application app;
    /**
     * Set by print on any callback and cleared by awaitCallback; it is the only link between the
     * listeners and the waiting loop.
     */
    private boolean done;

    /** Prints each callback of one ad, keeping what was loaded. */
    private class Printer implements RewardedVideoAdListener {
        private final String name;
        private Object ad;

        Printer(String name) {
            this.name = name;
        }

        /**
         * The ad is kept before printing so that run can cast interstitial.ad or banner.ad once
         * the wait ends; if only onAdError came, ad stays null.
         */
        @Override public void onAdLoadFinish(Object ad) { this.ad = ad; print(name, "onAdLoadFinish " + ad.getClass().getSimpleName()); }
        @Override public void onAdError(AdError error) { print(name, "onAdError " + error + " (" + error.getMsg() + ")"); }
        @Override public void onAdShowed() { print(name, "onAdShowed"); }
        @Override public void onAdClosed() { print(name, "onAdClosed"); }
        @Override public void onAdClicked() { print(name, "onAdClicked"); }
        @Override public void onRewardedVideoCompleted(String placementId, String userId) {
            print(name, "onRewardedVideoCompleted " + placementId + " " + userId);
        }
    }

    private void print(String name, String event) {
        System.out.println(name + ": " + event);
        // Any callback, errors included, ends the current wait.
        done = true;
    }

    /** Runs the main thread until a callback came, the library's loader thread working meanwhile. */
    private void awaitCallback() throws InterruptedException {
        // At most 400 rounds of idle plus a 5 ms sleep, a little over 2 s; a timeout is not
        // reported, the method simply returns.
        for (int i = 0; i < 400 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Cleared so the next wait needs a fresh callback.
        done = false;
    }

    /** Opens the ad screen the library asked for, as Android would. */
    private ActivityController<EtapActivity> adScreen() {
        // The intent the library passed to startActivity, which Robolectric records without
        // launching anything.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<EtapActivity> screen = Robolectric.buildActivity(EtapActivity.class, intent).setup();
        // Idling runs what the screen posted while starting, such as its show report.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers each placement that run loads later, all under APP_KEY.
        AdNetwork.setUp(APP_KEY, "interstitial-1", EtapAdType.INTERSTITIAL_320X480.getType(), 1, 0);
        AdNetwork.setUp(APP_KEY, "banner-1", EtapAdType.Banner.BANNER_320X50.getType(), 1, 0);
        AdNetwork.setUp(APP_KEY, "reward-1", 4, 1, 30);

        System.out.println("Etap " + EtapLib.getSdkName() + " (" + EtapLib.getSdkVersion() + ")");
        EtapLib.grantConsent(app);
        // The GDPR listener goes through print, so its call is what ends the next wait.
        EtapLib.init(app, APP_KEY, isGdpr -> print("init", "GDPR region: " + isGdpr));
        awaitCallback();

        Printer interstitial = new Printer("interstitial");
        EtapLib.load(new EtapAdBuild.Builder(app, "interstitial-1", EtapAdType.INTERSTITIAL_320X480.getType(),
                interstitial).build());
        awaitCallback();
        // The cast relies on the load having delivered an ad through onAdLoadFinish.
        EtapInterstitial interstitialAd = (EtapInterstitial) interstitial.ad;

        Printer banner = new Printer("banner");
        EtapLib.load(new EtapAdBuild.Builder(app, "banner-1", EtapAdType.Banner.BANNER_320X50.getType(),
                banner).build());
        awaitCallback();
        EtapBanner bannerAd = (EtapBanner) banner.ad;
        System.out.println("banner view: " + bannerAd.getView().getClass().getSimpleName()
                + " \"" + ((android.widget.TextView) bannerAd.getView()).getText() + "\"");

        System.out.println("show the interstitial (loaded: " + interstitialAd.isAdLoaded() + ")");
        interstitialAd.show();
        // The show only records a start request; adScreen turns it into a running ad screen.
        ActivityController<EtapActivity> screen = adScreen();
        System.out.println("the user closes the ad screen");
        // Pausing, stopping and destroying the screen stands for the user closing it; the idle
        // that follows delivers the close callbacks.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Shows whether the interstitial still counts as loaded after its one showing.
        System.out.println("interstitial loaded after show: " + interstitialAd.isAdLoaded());

        RewardedVideoAd video = new RewardedVideoAd(app, "reward-1");
        video.setAdListener(new Printer("rewarded"));
        video.setUserId("player-1");
        // The interstitial's show and close callbacks set done after the last wait, so without
        // this reset awaitCallback would return at once.
        done = false;
        video.loadAd();
        awaitCallback();
        System.out.println("play the rewarded video (" + video.getVideoDuration() + " s)");
        video.show();
        screen = adScreen();
        // Advances the main looper's clock by the video's length, so anything the screen scheduled
        // within that time runs before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(video.getVideoDuration()));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints whether the played video is now marked as spent.
        System.out.println("rewarded video spent: " + video.isAdInvalidated());
    }
}
