/*
 * Finds native crash dump files (".dmp") in an app-specific external folder, zips each one with
 * its optional companion ".dog" file, and posts the zip as a multipart form upload, deleting both
 * files after a successful send. A single lazily created instance registers a broadcast receiver
 * and gets the AlarmManager in its constructor, then runs one pass at once. Each time the alarm
 * fires, the receiver runs another pass and sets the alarm again for 30 minutes later. A pass
 * starts only while Wi-Fi is active and runs through BackgroundThread. Each pass first deletes
 * folders left by other version codes and any zips left by an earlier pass.
 */
package com.cmcm.arrowio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.ixvotec.base.util.DataCommon;
import com.ixvotec.base.util.DeviceInfo;
import com.ixvotec.base.util.NetUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CCrashUpdater {
    private static final String UPLOAD_URL = "https://crashdump.example/arrow_dup?f=";
    private static final int HTTP_TIMEOUT     = 20000;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, so alarm-driven passes are 30 minutes apart.
     */
    public static final int MIN_UPDATE_INTERVAL_MS = 1000 * 60 * 30;
    /**
     * The alarm's broadcast intent and the receiver's filter both use this action, so they must
     * match for passes to keep repeating.
     */
    private static final String DELAY_TASK_ACTION = "arrowio_ccrash_delay_task_action";
    /**
     * mFolderName_V1 is the parent "ccrash" folder, and mFolderName is its child for the current
     * version code, where dumps are read. For example, root ".../files" and version "123" give
     * ".../files/ccrash" and ".../files/ccrash/123".
     */
    private     String      mFolderName_V1;
    private     String      mFolderName;
    private     Context     mContext;
    /**
     * Formats a dump's last-modified time as 14 digits, from year down to second, for the zip
     * name.
     */
    SimpleDateFormat        mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private DelayTaskReceiver mDelayTaskReceiver;
    private static volatile CCrashUpdater sInstance;


    private CCrashUpdater(Context ctx) {
        mContext = ctx;
        String path = getExternalStorageDirectoryx(ctx);
        mFolderName_V1 = path + File.separator + "ccrash";
        mFolderName = mFolderName_V1 + File.separator + DataCommon.getVersionCode(mContext);
        Log.d("CCrashDev", "folderName is " + mFolderName);
        // The receiver and mAlarmManager must exist before startTask, because delayStartTask calls
        // mAlarmManager.set.
        registerReceiver();
        startTask();
    }

    /**
     * Double-checked locking on the volatile sInstance. Only the first caller's Context is kept,
     * and later ctx arguments are ignored.
     */
    public static CCrashUpdater getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (CCrashUpdater.class) {
                if (sInstance == null) {
                    sInstance = new CCrashUpdater(ctx);
                }
            }
        }

        return sInstance;
    }

    /**
     * Request code 0, the same action and package, and FLAG_UPDATE_CURRENT give the same
     * PendingIntent each time. set therefore replaces the pending alarm rather than adding a
     * second one. RTC does not wake the device; the alarm fires once the device is awake after the
     * due time.
     */
    private void delayStartTask() {
        Intent intent = new Intent();
        intent.setAction(DELAY_TASK_ACTION);
        // setPackage limits delivery of the broadcast to this app.
        intent.setPackage(mContext.getPackageName());
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPendingIntent);
    }

    public void startTask() {
        executeTask();
        delayStartTask();
    }

    /**
     * The null checks let repeated calls skip registering a second receiver.
     */
    private void registerReceiver() {
        if (mDelayTaskReceiver == null) {
            mDelayTaskReceiver = new DelayTaskReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DELAY_TASK_ACTION);
            mContext.registerReceiver(mDelayTaskReceiver, intentFilter);
        }

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * As an inner class it can call the outer instance's executeTask and delayStartTask. Each
     * matching delivery sets the alarm again, so the 30-minute cycle continues, and the action
     * check ignores unrelated intents.
     */
    class DelayTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DELAY_TASK_ACTION.equals(intent.getAction())) {
                executeTask();
                delayStartTask();
            }
        }
    }

    /**
     * Without Wi-Fi the pass is skipped, not deferred; the next chance comes with the next alarm.
     */
    private void executeTask() {
        // 只有wifi的时候，才运行。
        if (NetUtil.isWiFiActive(mContext)) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
        }
    }

    /**
     * ANDROID_ID may be null, and execute then uses "".
     */
    public static String getAndroidID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void execute() {
        Log.d("main", "execute");
        String versionCode = DataCommon.getVersionCode(mContext);

        // Deletes everything under "ccrash" except the folder named after the current version
        // code. Dumps from other versions are dropped rather than uploaded.
        File f = new File(mFolderName_V1);
        clearAllDir(f, versionCode);

        f = new File(mFolderName);
        // Removes zips left behind when an earlier pass broke off after a failed upload.
        clearAllZip(f);

        DeviceInfo deviceInfo = DataCommon.getDeviceInfo(mContext);
        // The folder is listed after the cleanup, so stale zips are gone; files that are not dumps
        // are filtered in the loop.
        File[] files = f.listFiles();
        String model = deviceInfo.strModel;
        String device = deviceInfo.strDevice;
        // Hyphens are stripped from device and brand because "-" separates the fields of info.
        device = device.replaceAll("-", "");
        String brand = deviceInfo.strBrand;
        brand = brand.replaceAll("-", "");
        int sv = Build.VERSION.SDK_INT;
        String aid = getAndroidID(mContext);
        if (aid == null) {
            aid = "";
        }
        String lang = Locale.getDefault().getLanguage();
        String flag = "UI";
        // Example: version "123", model "X Y", sv 30, lang "en", aid "abc", device "d", brand "b"
        // give "123-X Y-30-en-abc-d-b-UI-". With the space removed and URL-encoded, this becomes
        // "123-XY-30-en-abc-d-b-UI-".
        String info = versionCode + "-" + model + "-" + sv + "-" + lang + "-" + aid + "-" + device
                + "-" + brand + "-" + flag + "-";

        try {
            // The encoded info becomes part of the zip name, and upload appends that name to
            // UPLOAD_URL.
            info = URLEncoder.encode(info.replaceAll(" ", ""), "utf-8");
            // files is null when the version folder is missing or unreadable, so there is nothing
            // to send.
            if (files == null) {
                return;
            }
        } catch (Exception ex) {
            return;
        }

        String[] ss;

        for (File ff : files) {
            ss = ff.getName().split("\\.");
            // Only names with exactly one dot and the extension "dmp" qualify. "a.dmp" passes, but
            // "a.b.dmp" and "a.dmp.dog" split into three parts and are skipped.
            if (ss != null && ss.length == 2 && ss[1].equals("dmp")) {
                // The zip name is info, the 14-digit modified time, "-", the current millis, then
                // ".zip". The millis keep names apart when two dumps share a modified second.
                File zipFile = new File(f.getAbsolutePath(), info
                        + mDateFormat.format(new Date(ff.lastModified())) + "-"
                        + System.currentTimeMillis() + ".zip");
                File dogFile = new File(ff.getAbsolutePath() + ".dog");
                // If packaging fails, the dump stays for the next pass and its zip is removed
                // below.
                if (pkgFile(ff, dogFile, zipFile)) {
                    if (upload(zipFile, UPLOAD_URL) > 0) {
                        ff.delete();
                        dogFile.delete();
                    } else {
                        Log.d("main", "uploading " + info + " failed");
                        // Stops at the first failed upload, so the remaining dumps wait for the
                        // next pass.
                        break;
                    }
                }
                // After a failed upload the break skips this step, and the zip stays until
                // clearAllZip runs on the next pass.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }
    }

    /**
     * Recursively deletes every child of f except one named filter. Nested directories are first
     * emptied with filter "", because File.delete cannot remove a directory that is not empty. f
     * itself is kept.
     */
    private void clearAllDir(File f, String filter) {
        if (f == null || !f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        String name;
        for (File ff : files) {
            name = ff.getName();
            if (ff == null || name.equals(filter)) {
                continue;
            }
            if (ff.isDirectory()) {
                clearAllDir(ff, "");
            }
            ff.delete();
        }
    }

    /**
     * Deletes files whose second dot-separated part is "zip". This matches "x.zip" and also
     * "x.zip.bak", because ss[1] is not necessarily the last part.
     */
    private void clearAllZip(File f) {
        if (f == null || !f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        String name;
        String[] ss;
        for (File ff : files) {
            if (ff == null) {
                continue;
            }
            name = ff.getName();
            ss = name.split("\\.");
            if (ss != null && ss.length > 1 && ss[1].equals("zip")) {
                ff.delete();
            }
        }
    }

    /**
     * Copies the file in 4 KB chunks into one entry named by its bare file name. Returns true only
     * after the whole file is written. closeEntry runs only if putNextEntry succeeded.
     */
    private static boolean addToPkgFile(File file, ZipOutputStream zipOut) {
        boolean entryAdded = false;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            ZipEntry zipEntry = new ZipEntry(file.getName());
            zipOut.putNextEntry(zipEntry);
            entryAdded = true;
            int cnt = 0;
            byte[] buf = new byte[1024 * 4];
            while ((cnt = is.read(buf, 0, buf.length)) != -1) {
                zipOut.write(buf, 0, cnt);
            }
            zipOut.flush();
            return true;
        } catch (Exception ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (entryAdded) {
                try {
                    zipOut.closeEntry();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Builds dest with the dump and, if it exists, the dog file. A failure to add the dump returns
     * false, while a failure to add the dog file is ignored. Closing zipOut in finally writes the
     * archive's central directory. Null arguments return true without creating dest.
     */
    private boolean pkgFile(File dumpFile, File dogFile, File dest) {
        if (dumpFile == null || dest == null) {
            return true;
        }
        ZipOutputStream zipOut = null;
        try {
            dest.createNewFile();
            zipOut = new ZipOutputStream(new FileOutputStream(dest));
            if (!addToPkgFile(dumpFile, zipOut)) {
                return false;
            }
            if (dogFile.exists()) {
                addToPkgFile(dogFile, zipOut);
            }

        } catch (Exception ex) {
            return false;
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (Exception e) {
                }
            }

        }
        return true;
    }

    /**
     * Sends the file as one multipart/form-data part named "file" to urlPath plus the file name.
     * Returns the number of file bytes written, or -1 on a null file or any IOException-family
     * failure. The do/while(true) loop runs once; the break lets the null check exit early.
     */
    private static long upload(File file, String urlPath) {
        String end = "\r\n";
        String twoHyphens = "--";
        // The body is "--"+boundary CRLF, the part headers, a blank line, the file bytes, then
        // CRLF "--"+boundary"--" CRLF.
        String boundary = "----------" + System.currentTimeMillis();
        DataOutputStream ds = null;
        long total = 0;

        try {
            String newurl = null;

            do {
                if (file == null) {
                    total = -1;
                    break;
                }

                newurl = urlPath + file.getName();

                URL url = new URL(newurl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                StringBuilder sb = new StringBuilder();
                sb.append(twoHyphens);
                sb.append(boundary);
                sb.append(end);

                sb.append("Content-Disposition: form-data;");
                sb.append("name=\"file\";");
                sb.append("filename=\"" + file.getName() + "\"" + end);
                sb.append("Content-Type:application/octet-stream" + end);
                sb.append(end);

                byte[] head = sb.toString().getBytes("utf-8");

                ds = new DataOutputStream(con.getOutputStream());
                ds.write(head);

                DataInputStream fis = new DataInputStream(new FileInputStream(file));
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {
                    total += length;
                    ds.write(buffer, 0, length);
                }
                fis.close();

                byte[] foot = (end + twoHyphens + boundary + twoHyphens + end).getBytes("utf-8");
                ds.write(foot);

                ds.flush();
                ds.close();

                StringBuffer b = new StringBuffer();
                BufferedReader reader = null;
                String line = null;

                try {
                    // getInputStream throws for an HTTP error status, so such responses end as -1.
                    // A successful response body is only logged.
                    reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = reader.readLine()) != null) {
                        b.append(line);
                    }

                    String result = b.toString();
                    Log.d("upload", result);

                } catch (IOException e) {
                    System.out.println("发送POST请求出现异常！" + e);
                    e.printStackTrace();
                    // Any failure while reading the response is rethrown as an IOException, which
                    // the outer catch turns into -1.
                    throw new IOException("数据读取异常");
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }

                break;

            } while (true);

        } catch (MalformedURLException e) {
            total = -1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            total = -1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            total = -1;
        } catch (ProtocolException e) {
            e.printStackTrace();
            total = -1;
        } catch (IOException e) {
            e.printStackTrace();
            total = -1;
        }

        return total;
    }

    /**
     * Returns the app's external files directory, or null when the call throws one of the caught
     * exceptions.
     */
    private static File getExternalFilesRootDir(Context ctx) {
        File file = null;

        try {
            // Some devices throw here; fall back to null.
            file = ctx.getExternalFilesDir(null);
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return file;
    }

    /**
     * Prefers getExternalFilesDir when it exists; otherwise it builds "<external
     * storage>/Android/data/<package>/files". mkdirs then creates the folder, and the constructor
     * appends "ccrash" to the result.
     */
    public static String getExternalStorageDirectoryx(Context ctx) {
        String p = null;

        try {
            File file = getExternalFilesRootDir(ctx);
            if (file != null && file.exists()) {
                p = file.getAbsolutePath();
            }
        } catch (NullPointerException e) {
        }

        try {
            if (p == null) {
                if (Environment.getExternalStorageDirectory() != null) {
                    p = new File(Environment.getExternalStorageDirectory(), File.separator + "Android" + File.separator + "data" + File.separator + ctx.getPackageName() + File.separator + "files").getAbsolutePath();
                }
            }

            // ensure the file path is made!
            (new File(p + File.separator)).mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }
}
