/*
 * Checks an ad adapter's setup. Each check returns true when it is satisfied; otherwise it logs a
 * warning naming the adapter and what is missing, and returns false.
 */
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;

/**
 * Checks that an adapter's parameters are configured in the host and that its SDK's activities
 * are declared in the manifest.
 */
public class TGSDKADSDKFactory {

    public static boolean checkADSDKParams(String name, String key) {
        // A parameter counts as present only when its configured value is non-empty.
        if (!TextUtils.isEmpty(TGSDK.getInstance().ad.getFromSGPROMO(key))) {
            return true;
        }
        TGSDKUtil.warning(name + " needs the parameter " + key);
        return false;
    }

    public static boolean checkADSDKActivity(String name, String activity) {
        Context context = TGSDK.getInstance().context;
        try {
            // getActivityInfo throws NameNotFoundException when the component is not declared,
            // which is how a missing manifest entry is detected; flags of 0 ask for no extra data.
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(name + " needs " + activity + " declared in AndroidManifest.xml");
            return false;
        }
    }
}
