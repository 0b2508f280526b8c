package com.briratia;

import android.content.Context;

import com.briratia.core.AbSwitches;
import com.briratia.util.UserSettings;

public class ExUtils {
    /**
     * AB test switch
     */
    public static boolean getUserAbSwitch(Context context) {
        return UserSettings.isAbSwitchOn(context);
    }

    /**
     * AB test id
     */
    public static String getAbId(Context context) {
        return UserSettings.getAbId(context);
    }


    /**
     * AB test feature switch
     *
     * @param key     is switch key
     * @return true for switch on
     */
    public static boolean abSwitch(Context context, String key) {
        return null != context && AbSwitches.getInstance(context).isOn(key);
    }
}
