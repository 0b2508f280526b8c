package com.briratia;

import android.content.Context;

import com.briratia.core.AdRequestConfig;
import com.briratia.core.SdkManager;
import com.briratia.core.loader.AdLoader;
import com.briratia.core.loader.LoadTask;
import com.briratia.base.SDKConfig;
import com.briratia.util.UserSettings;

public final class EtapLib {
    /**
     * Return SDK's name
     */
    public static String getSdkName() {
        return SDKConfig.SDK_VERSION_NAME;
    }

    /**
     * Return SDK's version code
     */
    public static int getSdkVersion() {
        // Fixed code, kept apart from the name returned by getSdkName.
        return 336;
    }

    /**
     * User authorization
     */
    public static void grantConsent(Context context) {
        UserSettings.setConsent(context, true);
    }

    /**
     * User does not authorize
     */
    public static void revokeConsent(Context context) {
        UserSettings.setConsent(context, false);
    }

    /**
     * Init you App
     */
    public static void init(Context context, String appKey) {
        init(context, appKey, null, null);
    }

    public static void init(Context context, String appKey, GdprRegionCheckListener listener) {
        init(context, appKey, null, listener);
    }

    /**
     * Init you App
     */
    public static void init(Context context, String appKey, EtapAdConfig adConfig) {
        init(context, appKey, adConfig, null);
    }

    /**
     * Init you App
     */
    public static void init(Context context, String appKey, EtapAdConfig adConfig, GdprRegionCheckListener listener) {
        SdkManager.init(context, appKey, buildRequest(adConfig), listener);
    }

    public static void search(IAdListener listener) {
        SdkManager.search(listener);
    }

    /**
     * Create build object
     */
    private static AdRequestConfig buildRequest(EtapAdConfig builder) {
        if (null == builder) {
            return null;
        }

        return new AdRequestConfig().setAdsNum(builder.getAdsNum())
                .setChannel(builder.getChannel())
                .setCreatives(new String[]{builder.getCreatives()});
    }

    /**
     * Load Ads via etap SDK
     */
    public static void load(EtapAdBuild builder) {
        AdLoader.getInstance(builder.getContext()).enqueue(new LoadTask(builder));
    }
}
