/*
 * Static entry point for apps. It reports the SDK name and version from SDKConfig, records consent
 * in UserSettings, starts the SDK and queues ad loads. Every init overload funnels into the
 * four-argument form, which converts the optional EtapAdConfig into an AdRequestConfig and passes
 * it to SdkManager with the app key and GDPR listener. load wraps an EtapAdBuild in a LoadTask and
 * queues it on the AdLoader obtained for the request's context.
 */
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
        return SDKConfig.SDK_VERSION_CODE;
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
     * Create the request config from the ad config
     */
    private static AdRequestConfig buildRequest(EtapAdConfig adConfig) {
        // A missing config yields a null request rather than one filled with zero and null values.
        if (null == adConfig) {
            return null;
        }

        // EtapAdConfig already holds creatives as one joined string, so it is wrapped back into a
        // one-element array. For example, creatives set as "a" and "b" reach the request as a
        // single element holding their joined form.
        return new AdRequestConfig().setAdsNum(adConfig.getAdsNum())
                .setChannel(adConfig.getChannel())
                .setCreatives(new String[]{adConfig.getCreatives()});
    }

    /**
     * Load Ads via etap SDK
     */
    public static void load(EtapAdBuild build) {
        // build.getContext is called first, so a null build throws NullPointerException. The task
        // is only enqueued here, not run.
        AdLoader.getInstance(build.getContext()).enqueue(new LoadTask(build));
    }
}
