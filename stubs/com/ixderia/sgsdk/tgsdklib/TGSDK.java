// Stand-in for the mediation host SDK that loads the ad adapters: it holds the host's
// configuration (app id, channel id, user id, debug flag, GDPR and age status, and the ad
// configuration in `ad`) and runs work on the main thread.
package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

public class TGSDK {
    private static final TGSDK instance = new TGSDK();
    private static String gdprConsentStatus = "";
    private static String isAgeRestrictedUser = "";

    public Context context;
    public String appID = "";
    public String channelID = "";
    public String tgid = "";
    public boolean debugEnv = false;
    public final TGSDKAD ad = new TGSDKAD();

    public static TGSDK getInstance() {
        return instance;
    }

    public static String getUserGDPRConsentStatus() {
        return gdprConsentStatus;
    }

    public static void setUserGDPRConsentStatus(String status) {
        gdprConsentStatus = status;
    }

    public static String getIsAgeRestrictedUser() {
        return isAgeRestrictedUser;
    }

    public static void setIsAgeRestrictedUser(String status) {
        isAgeRestrictedUser = status;
    }

    public void runAtUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
