package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.briratia.network.AdNetwork;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The mediation host's part for the adapter tests: a fresh configuration and activity, and one
 * recorder for every listener the host hands in.
 */
public abstract class Host {
    Activity activity;
    TGSDKAD ad;
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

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
        public void onADAward(boolean success, String name) { events.add("monitor award " + success); }
        public void onADSkip(String name) { events.add("skip"); }
        public void onBannerLoaded(String scene, String name) { events.add("banner loaded " + scene); }
        public void onBannerFailed(String scene, String name, String error) { events.add("banner failed " + scene + ": " + error); }
        public void onBannerClick(String scene, String name) { events.add("banner click " + scene); }
        public void onBannerClose(String scene, String name) { events.add("banner close " + scene); }
    }

    final Recorder recorder = new Recorder();

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK host = TGSDK.getInstance();
        host.context = activity.getApplication();
        host.appID = "arrowio";
        host.channelID = "store";
        host.tgid = "player-1";
        host.debugEnv = false;
        ad = host.ad;
        ad.sgpromo.clear();
        ad.adflow = null;
        TGSDK.setUserGDPRConsentStatus("");
        TGSDK.setIsAgeRestrictedUser("");
        TGDatabaseHelper.getInstance().setShowADTimes(0);
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
        AdNetwork.clear();
    }

    <T extends ITGSDKAD> T adapter(T adapter) {
        adapter.setADListener(recorder);
        adapter.setRewardVideoADListener(recorder);
        adapter.setADMonitorListener(recorder);
        adapter.setBannerADListener(recorder);
        return adapter;
    }

    void put(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ad.sgpromo.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    static TGSDKADConfig config(TGAdType type) {
        return new TGSDKADConfig("scene", type);
    }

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
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets time pass on the named handler thread only (the main looper does not run). */
    static void passOn(String thread, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(thread)) {
                shadowOf(looper).idle();
            }
        }
    }

    List<String> take() {
        synchronized (events) {
            List<String> taken = new ArrayList<>(events);
            events.clear();
            return taken;
        }
    }
}
