/*
 * Static helpers that read app, device and network facts on Android: package version and label,
 * device identifiers left-padded with zeros to fixed widths, a channel string, Build fields,
 * locale, screen size, install time and MAC addresses. Most methods take a Context and query
 * PackageManager, Settings or a system service on each call. Only the channel is kept between
 * calls: it lives in mChannelNum in memory and in a file under the app's files directory. Many
 * lookup failures return a default, such as an empty string, null, "0" or zeros, instead of
 * throwing.
 */
package com.ixvotec.base.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class DataCommon {

    private static final String TAG = "DataCommon";

    /**
     * Width to which getIMSI left-pads the subscriber ID.
     */
    public static final int IMSI_LENGTH = 20;

    public static final int IMEI_LENGTH = 20;

    /**
     * Width to which getUUID and getIMEI left-pad the Android ID.
     */
    public static final int UUID_LENGTH = 32;

    /**
     * Width to which getUUIDForCloud3 left-pads the Android ID.
     */
    public static final int UUID_LENGTH_CLOUD3 = 16;

    /**
     * Returns the integer versionCode as a decimal string, or "" for a null context or a failed
     * package lookup.
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return Integer.toString(info.versionCode);
            }
        } catch (NameNotFoundException e) {

        }
        return "";
    }

    /**
     * Unlike getVersionCode, returns null rather than "" for a null context or a failed lookup.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Left-pads the Android ID with '0' to 16 characters; a longer ID is returned whole, never
     * cut. Example: a 13-character ID gets 3 zeros, and a null or empty ID gives sixteen zeros.
     */
    public static String getUUIDForCloud3(Context context) {
        if (context == null) {
            return null;
        }
        String uuid = getAndroidId(context);
        int uuidLen = 0;
        if (!TextUtils.isEmpty(uuid)) {
            uuidLen = uuid.length();
        }
        StringBuilder sb = new StringBuilder();
        if (UUID_LENGTH_CLOUD3 > uuidLen) {
            for (int i = 0; i < UUID_LENGTH_CLOUD3 - uuidLen; ++i) {
                sb.append('0');
            }
        }
        if (!TextUtils.isEmpty(uuid)) {
            sb.append(uuid);
        }
        return sb.toString();
    }

    /**
     * Pads the Android ID, not a telephony IMEI, to UUID_LENGTH (32). For example, a 16-character
     * ID gets 16 leading zeros. Any exception, such as a null context failing inside getAndroidId
     * before anything is appended, yields 32 zeros.
     */
    public static String getIMEI(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            String imei = getAndroidId(context);
            int imeiLen = 0;
            if (!TextUtils.isEmpty(imei)) {
                imeiLen = imei.length();
            }
            for (int i = 0; i < UUID_LENGTH - imeiLen; ++i) {
                sb.append('0');
            }
            if (!TextUtils.isEmpty(imei)) {
                sb.append(imei);
            }
        } catch (Exception e) {
            for (int i = 0; i < UUID_LENGTH; ++i) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    /**
     * Same padding as getIMEI, but a null context returns null instead of 32 zeros.
     */
    public static String getUUID(Context context) {
        if (context == null) {
            return null;
        }
        String uuid = getAndroidId(context);
        int uuidLen = 0;
        if (!TextUtils.isEmpty(uuid)) {
            uuidLen = uuid.length();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < UUID_LENGTH - uuidLen; ++i) {
            sb.append('0');
        }
        if (!TextUtils.isEmpty(uuid)) {
            sb.append(uuid);
        }
        return sb.toString();
    }

    public static String getIMSI(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty subscriber ID gives twenty zeros; a 15-digit ID gets 5 leading zeros.
        String imsi = tm.getSubscriberId();

        int imsiLen = 0;

        if (!TextUtils.isEmpty(imsi)) {
            imsiLen = imsi.length();
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < IMSI_LENGTH - imsiLen; ++i) {
            sb.append('0');
        }

        if (!TextUtils.isEmpty(imsi)) {
            sb.append(imsi);
        }
        return sb.toString();
    }

    /**
     * Returns the unpadded subscriber ID, with a null or empty value turned into "".
     */
    public static String getOriginalIMSI(Context context) {
        if (context == null) {
            return "";
        }
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();
        if (TextUtils.isEmpty(imsi)) {
            return "";
        }
        return imsi;
    }


    /**
     * Cached channel; "0" also means "not loaded", so a file that yields "0" or null is read again
     * on every getChannel call.
     */
    private static String mChannelNum = "0";

    /**
     * Synchronized on the class, so two concurrent first calls cannot both run getChannelInFile.
     */
    public synchronized static String getChannel(Context context) {
        if (mChannelNum == null || "0".equals(mChannelNum)) {
            mChannelNum = getChannelInFile(context);
        }
        return mChannelNum;
    }

    /**
     * On the first run, writes the application code into Chanel.dat and returns it; on later runs,
     * returns the file's first line. Returns "0" when the context or its files directory is null.
     */
    private static String getChannelInFile(Context context) {

        String channelStr = "0";

        if (context == null || context.getFilesDir() == null) {
            return channelStr;
        }

        String channelFilePath = context.getFilesDir().getAbsolutePath() + File.separatorChar + "Chanel.dat";
        File channelFile = new File(channelFilePath);

        if (!channelFile.exists()) {
            FileOutputStream channelOutStream = null;
            try {

                channelOutStream = new FileOutputStream(channelFile);

                byte[] appCode = getApplicationCode(context);
                // new String uses the platform default charset, the same one getBytes uses in
                // getApplicationCode, so the value round-trips.
                channelStr = new String(appCode);
                channelOutStream.write(appCode, 0, appCode.length);
                channelOutStream.flush();
            } catch (IOException e) {

            } finally {
                if (null != channelOutStream) {
                    try {
                        channelOutStream.close();
                    } catch (IOException e) {

                    }
                }
            }
        } else {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(channelFile));
                // readLine returns null for an empty file, and getChannel treats null as not
                // loaded.
                channelStr = reader.readLine();
                reader.close();

            } catch (Exception e) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        return channelStr;
    }

    /**
     * 打包渠道
     */
    public static String getAppInfoChanel(Context context) {
        // Reads the integer manifest meta-data "channel". A missing key reads as 0, and any
        // exception, including absent meta-data, also gives "0". This value is independent of the
        // file-based getChannel.
        String channel;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = String.valueOf(info.metaData.getInt("channel"));
        } catch (Exception e) {
            channel = String.valueOf(0);
        }
        return channel;
    }

    /**
     * Returns the default-charset bytes of a fixed decimal string.
     */
    public static byte[] getApplicationCode(Context context) {
        String appId;
        try {
            appId = String.valueOf(10001);
        } catch (Exception e) {
            return "0".getBytes();
        }
        return appId.getBytes();
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        // Fills DeviceInfo from this class's getters and android.os.Build. strImei holds the raw,
        // unpadded Android ID, and the app-flags and debug fields are fixed at "0" and "false".
        DeviceInfo info = new DeviceInfo();
        info.strVersionCode = getVersionCode(context);
        info.strVersionName = getVersionName(context);
        info.strChannel = getChannel(context);
        info.strAppFlags = String.valueOf(0);
        info.strDebug = String.valueOf(false);

        info.strImei = getAndroidId(context);

        info.strBoard = Build.BOARD;
        info.strBrand = Build.BRAND;
        info.strCpuAbi = Build.CPU_ABI;
        info.strDevice = Build.DEVICE;
        info.strDisplay = Build.DISPLAY;
        info.strFingerprint = Build.FINGERPRINT;
        info.strHost = Build.HOST;
        info.strNid = Build.ID;
        info.strManufacturer = Build.MANUFACTURER;
        info.strModel = Build.MODEL;
        info.strProduct = Build.PRODUCT;
        info.strTags = Build.TAGS;
        info.strType = Build.TYPE;
        info.strUser = Build.USER;
        info.strCodeName = Build.VERSION.CODENAME;
        info.strIncremental = Build.VERSION.INCREMENTAL;
        info.strRelease = Build.VERSION.RELEASE;
        info.strSdk = Build.VERSION.SDK;
        info.sdk = Build.VERSION.SDK_INT;
        // getInfoByApi adds the Build fields that exist only from API 8 onward.
        getInfoByApi(info);
        return info;
    }

    static void getInfoByApi(DeviceInfo info) {
        // Each field is guarded separately by the same API 8 check.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            info.strBootLoader = Build.BOOTLOADER;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            info.strCpuAbi2 = Build.CPU_ABI2;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            info.strHardware = Build.HARDWARE;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            info.strRadio = Build.RADIO;
        }
    }

    /**
     * InetAddress.getByName may do a network lookup and blocks until it finishes; an IP literal
     * comes back without a lookup, and an unresolved name gives null.
     */
    public static String getHostIP(String url) {
        InetAddress hostAddr = null;
        try {
            hostAddr = InetAddress.getByName(url);
        } catch (UnknownHostException e) {
        }
        if (hostAddr != null) {
            return hostAddr.getHostAddress();
        } else {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String applicationName = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (NameNotFoundException e) {
            applicationName = null;
        }
        return applicationName;
    }

    /**
     * Settings.Secure.getString returns null when no value is found; the padding helpers above
     * treat null like an empty ID.
     */
    public static String getAndroidId(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    /**
     * Returns the language of the resource configuration's locale as its lowercase code, e.g.
     * "en".
     */
    public static String getLanguage(Context context) {
        String lanCode = "";
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        Locale locale = config.locale;
        lanCode = locale.getLanguage();
        return lanCode;
    }

    public static String getScreenSize(Context context) {
        String screenSizeStr = "";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            // Locale.US keeps the digits ASCII; a 1080 by 1920 display gives "1080x1920".
            screenSizeStr = String.format(Locale.US, "%dx%d", metrics.widthPixels, metrics.heightPixels);
        }

        return screenSizeStr;
    }

    /**
     * Returns epoch milliseconds: firstInstallTime above API 8, otherwise the APK file's
     * last-modified time. Returns 0 if the package lookup fails.
     */
    public static long firstInstallTime(Context context) {
        long savedInstallTime = 0;
        PackageManager pm = context.getPackageManager();

        try {
            // PackageManager.PackageInfo.firstInstallTime was added since
            // Android API Level 9.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                savedInstallTime = pi.firstInstallTime;
            } else {
                String source_dir = pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
                File source_file = new File(source_dir);
                savedInstallTime = source_file.lastModified();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return savedInstallTime;
    }

    /**
     * Configuration.ORIENTATION_LANDSCAPE：屏幕处于横屏模式。 Configuration.ORIENTATION_PORTRAIT：屏幕处于竖屏模式
     * Configuration.ORIENTATION_SQUARE： 未使用 Configuration.ORIENTATION_UNDEFINED： 未指明屏幕模式
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 检测是否存在某个包
     */
    public static boolean isApplicationExsit(Context context, String packageName) {
        // Any exception from the lookup, not only NameNotFoundException, reads as not installed.
        if (context == null || packageName == null) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        // Returns the string "null", not a null reference, when no Wi-Fi MAC is reported.
        if (null != info.getMacAddress()) {
            return info.getMacAddress();
        } else {
            return "null";
        }
    }

    public static String getBluetoothMacAddress() {
        String mac = null;
        try {
            // Returns null when the device has no Bluetooth adapter or when reading the address
            // throws.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return null;
            }
            mac = bluetoothAdapter.getAddress();
        } catch (Exception e) {

        }
        return mac;
    }

    /**
     * Returns true once the command has run and been waited for, whatever its exit code; returns
     * false only when exec or waitFor throws.
     */
    public static boolean runCommand(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
