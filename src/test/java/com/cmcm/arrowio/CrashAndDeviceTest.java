/*
 * Robolectric tests for CCrashUpdater's crash-dump upload, DataCommon's device and app info, and
 * NotifyUtils' alarm-driven notifications. setUp clears the updater's singleton and DataCommon's
 * channel field, and fixes the paths. Dumps go under the external files dir in ccrash/1, and
 * CrashDumpServer stores received zips in the cache dir's received folder. The crash tests write
 * dumps, set the active network, start the server, create the updater, and wait for its job with
 * drainBackground. fireCrashAlarm then replays the re-armed alarm to run the task again. The
 * notification tests fire the shadow alarm's PendingIntent and read the posted notification back.
 */
package com.cmcm.arrowio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.ixvotec.base.util.DataCommon;
import com.ixvotec.base.util.DeviceInfo;
import com.ixvotec.base.util.NotifyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import crashdump.CrashDumpServer;

/**
 * The crash upload, the device and app info, and the local notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDeviceTest {

    /**
     * Robolectric's application, taken again in setUp for each test.
     */
    Application app;
    File root;
    /**
     * The folder named 1, which matches the version code "1" asserted in deviceAndAppInfo; dumps
     * in other version folders are not uploaded.
     */
    File dumps;
    /**
     * Where CrashDumpServer writes each upload it receives; its file count gives the number of
     * uploads.
     */
    File received;
    /**
     * Records alarms set through AlarmManager so the tests can read their trigger times and fire
     * them by hand.
     */
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdsTest.resetStatic(CCrashUpdater.class, "sInstance", null);
        // Puts DataCommon's static channel field back to its starting value, so a channel read in
        // one test does not carry into the next.
        AdsTest.resetStatic(DataCommon.class, "mChannelNum", "0");
        root = new File(app.getExternalFilesDir(null), "ccrash");
        dumps = new File(root, "1");
        received = new File(app.getCacheDir(), "received");
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Creates missing parent folders and writes "dump <name>" into the file, so the zip entry
     * a.dmp must read "dump a.dmp".
     */
    static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("dump " + file.getName()).getBytes());
        return file;
    }

    /**
     * Marks a connected network of the given type as active; the upload runs on TYPE_WIFI and not
     * on TYPE_MOBILE.
     */
    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the jobs already posted to the background thread. */
    static void drainBackground() throws InterruptedException {
        // Relies on the background thread running jobs in the order they were posted, so the
        // countdown runs only after the earlier jobs. The test fails after 30 seconds.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundThread.post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Fires the crash task's alarm, as AlarmManager would, and waits for the task. */
    void fireCrashAlarm() throws Exception {
        // Sending the PendingIntent delivers it on the main looper, and the idle runs it;
        // drainBackground then waits for the upload job it posts.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        drainBackground();
    }

    @Test
    public void crashDumpsAreZippedAndUploadedOnWifiAndTheTaskReArms() throws Exception {
        // The .dog file sits beside its dump and is zipped together with it.
        File dump = write(new File(dumps, "a.dmp"));
        File dog = write(new File(dumps, "a.dmp.dog"));
        // An existing zip in the dump folder is deleted, not uploaded, as the entry list below
        // shows.
        File stale = write(new File(dumps, "old.zip"));
        File otherVersion = write(new File(root, "0/b.dmp"));
        network(ConnectivityManager.TYPE_WIFI);
        // The server is started before the updater so the first upload has somewhere to go.
        CrashDumpServer server = CrashDumpServer.start(received);
        try {
            // Taken before the updater schedules its alarm, so the due time measured below is at
            // least the interval.
            long start = System.currentTimeMillis();
            CCrashUpdater.getInstance(app);
            drainBackground();

            // Every local file is gone after the upload, and the whole folder of the other version
            // is deleted, not only its dump.
            assertFalse(dump.exists() || dog.exists() || stale.exists() || otherVersion.getParentFile().exists());
            String[] uploads = received.list();
            assertEquals(1, uploads.length);
            // The upload's name begins with the version folder, as in "1-<rest>.zip".
            assertTrue(uploads[0], uploads[0].startsWith("1-") && uploads[0].endsWith(".zip"));
            List<String> entries = new ArrayList<>();
            try (ZipFile zip = new ZipFile(new File(received, uploads[0]))) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    entries.add(entry.getName());
                }
                assertEquals("dump a.dmp", new String(zip.getInputStream(zip.getEntry("a.dmp")).readAllBytes()));
            }
            assertEquals(Arrays.asList("a.dmp", "a.dmp.dog"), entries);
            // The re-armed alarm must fall between MIN_UPDATE_INTERVAL_MS and 5 seconds more after
            // start; the 5 seconds leave room for the time the upload took.
            long due = alarms.peekNextScheduledAlarm().triggerAtTime - start;
            assertTrue(due >= CCrashUpdater.MIN_UPDATE_INTERVAL_MS && due < CCrashUpdater.MIN_UPDATE_INTERVAL_MS + 5000);

            // A dump written after the first run is uploaded by the next alarm, giving two uploads
            // in all.
            File next = write(new File(dumps, "c.dmp"));
            fireCrashAlarm();
            assertFalse(next.exists());
            assertEquals(2, received.list().length);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for the
            // next test.
            server.stop();
        }
    }

    @Test
    public void dumpStaysWhenTheUploadFailsOrOffWifi() throws Exception {
        File dump = write(new File(dumps, "a.dmp"));
        // Wifi but no server yet, so the upload fails and the dump must stay.
        network(ConnectivityManager.TYPE_WIFI);
        CCrashUpdater.getInstance(app);
        drainBackground();
        assertTrue(dump.exists());

        CrashDumpServer server = CrashDumpServer.start(received);
        try {
            // With the server running but the network switched to mobile, the task uploads nothing
            // and the dump stays.
            network(ConnectivityManager.TYPE_MOBILE);
            fireCrashAlarm();
            assertTrue(dump.exists());
            assertEquals(0, received.list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // ANDROID_ID is the source of the UUID, IMEI and cloud UUID checked below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        assertEquals("1", DataCommon.getVersionCode(app));
        assertEquals("1.0", DataCommon.getVersionName(app));
        // getUUID left-pads the 10-character ANDROID_ID with 22 zeros to 32 characters.
        assertEquals("0000000000000000000000a1b2c3d4e5", DataCommon.getUUID(app));
        assertEquals(DataCommon.getUUID(app), DataCommon.getIMEI(app));
        // getUUIDForCloud3 pads the same ID to 16 characters: 6 zeros, then a1b2c3d4e5.
        assertEquals("000000a1b2c3d4e5", DataCommon.getUUIDForCloud3(app));
        assertEquals("10001", DataCommon.getChannel(app));
        // When no channel file exists, getChannel writes the channel it returns to Chanel.dat in
        // the files dir.
        assertEquals("10001", new String(Files.readAllBytes(new File(app.getFilesDir(), "Chanel.dat").toPath())));

        DeviceInfo info = DataCommon.getDeviceInfo(app);
        assertEquals("1", info.strVersionCode);
        assertEquals("1.0", info.strVersionName);
        assertEquals("10001", info.strChannel);
        // strImei holds the raw ANDROID_ID, without the zero padding that getIMEI returns.
        assertEquals("a1b2c3d4e5", info.strImei);
        assertEquals(Build.MODEL, info.strModel);
        assertEquals(Build.VERSION.SDK_INT, info.sdk);
    }

    @Test
    public void channelComesFromAnExistingFileAndNoContextGivesNoInfo() throws Exception {
        // An existing Chanel.dat wins over the default, and its trailing newline is dropped,
        // giving "777".
        Files.write(new File(app.getFilesDir(), "Chanel.dat").toPath(), "777\n".getBytes());
        assertEquals("777", DataCommon.getChannel(app));
        // With a null context, the version code comes back as an empty string while the other
        // getters return null.
        assertEquals("", DataCommon.getVersionCode(null));
        assertNull(DataCommon.getVersionName(null));
        assertNull(DataCommon.getUUID(null));
    }

    @Test
    public void notificationShowsAtItsAlarmOpensTheAppAndRepeats() throws Exception {
        // One minute ahead, so the alarm's trigger time can be compared exactly.
        long at = System.currentTimeMillis() + 60_000;
        // Notification id 7, repeating every 3,600,000 ms (one hour); "level=3" is passed on to
        // the app when the notification is opened.
        NotifyUtils.setNotify(app, false, 7, "Arrows", "Come back", at, 3_600_000L, "level=3");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);

        alarm.operation.send();
        // The alarm's broadcast is handled on the main looper, which posts the notification.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("Arrows", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent opens AppActivity and carries the data as the
        // transfer_data extra.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("level=3", open.getStringExtra("transfer_data"));
        // at - 60,000 is the time the test began, so the next alarm is at least one hour after
        // that: e.g. begun at T, the first alarm is at T+60,000 and the next at T+3,600,000 or
        // later.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime >= at - 60_000 + 3_600_000L);

        NotifyUtils.cancelNotify(app, 7);
        // cancelNotify removes the notification with that id.
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void oneShotNotificationSetAgainShowsItsNewTextAndSetsNoNextAlarm() throws Exception {
        long at = System.currentTimeMillis() + 60_000;
        // An interval of 0 makes the notification one-shot.
        NotifyUtils.setNotify(app, false, 8, "Old title", "Old text", at, 0, null);
        // Setting the same id again replaces the first setting, so only one notification, with the
        // new text, appears.
        NotifyUtils.setNotify(app, false, 8, "Arrows", "Once", at, 0, null);
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Once", shadowOf(nm).getNotification(8).extras.getString(Notification.EXTRA_TEXT));
        // The one alarm left is the original one at `at`; firing the one-shot notification
        // scheduled no next alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
