/*
 * Boots the app under Robolectric as on a device with the Play store package and an active Wi-Fi
 * network, with one crash dump file waiting in external storage and a CrashDumpServer writing
 * uploads into a temp directory. After running the application's onCreate and setting up the ad
 * units, it launches the manifest's launcher activity, waits until BackgroundThread has run a task
 * posted after launch, and lists what the server received. The server is stopped in finally even
 * if a step throws.
 */
package com.cmcm.arrowio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.windmill.sdk.WindMillAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import crashdump.CrashDumpServer;

/**
 * Starts the app under Robolectric on a device with the Play store and Wi-Fi: launches the
 * manifest's launcher activity and prints the app's log. AdMob and WindMill fill the app's ad
 * units; one crash dump waits to be uploaded to the crash-dump server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the app's log shows in the run.
        ShadowLog.stream = System.out;
        File received = Files.createTempDirectory("crashdump-received").toFile();
        CrashDumpServer server = CrashDumpServer.start(received);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo market = new PackageInfo();
            market.packageName = "com.android.vending";
            // Installing a package with this name makes the Play store appear present to the app.
            shadowOf(app.getPackageManager()).installPackage(market);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Active network info reports a connected Wi-Fi network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The dump is written under ccrash/1 in the app's external files dir before start-up,
            // so the app finds it when it starts.
            File dumps = new File(app.getExternalFilesDir(null), "ccrash/1");
            dumps.mkdirs();
            Files.write(new File(dumps, "game.dmp").toPath(), "crash dump".getBytes());
            // Robolectric already ran onCreate before the test; calling it again lets start-up
            // code see the dump and the network set up above.
            app.onCreate();
            InterstitialAd.setUpAdUnits("ca-app-pub-0000000000000000/1111111111");
            WindMillAd.setUpPlacements("YOUR_REWARD_PLACEMENT_ID", "YOUR_INTERSTITIAL_PLACEMENT_ID");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class comes from the manifest's launch intent by name, so it is not
            // fixed in this test.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, launch).setup();
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch crashTask = new CountDownLatch(1);
            BackgroundThread.post(crashTask::countDown);
            // Waits up to 30 s for BackgroundThread to run the marker task; the await result is
            // ignored, so a timeout just moves on.
            crashTask.await(30, TimeUnit.SECONDS);
            // Runs main-thread work that background tasks posted meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("crash-dump server received: " + String.join(", ", received.list()));
        } finally {
            server.stop();
        }
    }
}
