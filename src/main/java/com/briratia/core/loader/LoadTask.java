/*
 * Performs one ad load as a Runnable. It checks for an app key and a connected network, sends a
 * request built from the build and its defaults to AdNetwork, and reads the error and the ads
 * array from the answer. The result goes to the listener on the main thread through Scheduler,
 * either as onAdError or as onAdLoadFinish with the typed wrapper made by wrap. buildRequest and
 * wrap are protected so a subclass can add request fields or wrap the offers its own way, as the
 * rewarded video does.
 */
package com.briratia.core.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.briratia.AdError;
import com.briratia.EtapAdBuild;
import com.briratia.EtapAdConfig;
import com.briratia.EtapAdType;
import com.briratia.EtapBanner;
import com.briratia.EtapInterstitial;
import com.briratia.EtapNative;
import com.briratia.EtapRectangleBanner;
import com.briratia.IAdListener;
import com.briratia.LogUtil;
import com.briratia.base.SDKConfig;
import com.briratia.core.AdRequestConfig;
import com.briratia.core.SdkManager;
import com.briratia.core.ad.BannerAdImpl;
import com.briratia.core.ad.InterstitialAdImpl;
import com.briratia.core.ad.NativeAdImpl;
import com.briratia.network.AdNetwork;
import com.briratia.util.Scheduler;
import com.briratia.util.StringUtils;
import com.briratia.util.UserSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One load: asks the network for the placement's offers and hands the listener the ad of the
 * requested type, or the error, on the main thread.
 */
public class LoadTask implements Runnable {
    protected final EtapAdBuild build;

    public LoadTask(EtapAdBuild build) {
        this.build = build;
    }

    @Override
    public void run() {
        AdError error = null;
        JSONArray ads = null;
        // The checks go in order: a missing app key wins over no network, and the request is sent
        // only when both pass.
        if (TextUtils.isEmpty(SdkManager.getAppKey())) {
            error = AdError.NO_APPKEY;
        } else if (!isOnline(build.getContext())) {
            error = AdError.NO_NETWORK;
        } else {
            try {
                JSONObject response = AdNetwork.load(buildRequest());
                // errorOf gives null when the answer has no error field, which is the only case in
                // which the offers reach wrap.
                error = AdLoader.errorOf(response);
                ads = response.optJSONArray("ads");
            } catch (JSONException e) {
                LogUtil.error("LoadTask", e);
                // A JSONException while building the request or loading is reported as
                // SERVER_ERROR.
                error = AdError.SERVER_ERROR;
            }
        }
        // Copied to final locals so the main-thread runnable can capture them.
        final AdError result = error;
        final JSONArray offers = ads;
        Scheduler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the main thread when the result is delivered, and wrap
                // runs there too, before onAdLoadFinish.
                IAdListener listener = build.getAdListener();
                if (result != null) {
                    listener.onAdError(result);
                } else {
                    listener.onAdLoadFinish(wrap(offers));
                }
            }
        });
    }

    /**
     * The request: the build's own values, else its ad config's, else the defaults given at init,
     * and the user's consent.
     */
    protected JSONObject buildRequest() throws JSONException {
        EtapAdConfig config = build.getAdConfig();
        // With no ad config the init-time defaults apply; with one, its ads number, channel and
        // single creatives string become the defaults. Each field then falls back on its own: a
        // build with ads number 0 and a channel set takes the default ads number but keeps its
        // channel.
        AdRequestConfig defaults = config == null ? SdkManager.getDefaultRequest() : new AdRequestConfig()
                .setAdsNum(config.getAdsNum()).setChannel(config.getChannel())
                .setCreatives(new String[]{config.getCreatives()});
        // A creatives string on the build is sent as is; otherwise the default array is
        // comma-joined with null entries skipped.
        String creatives = build.getCreatives();
        return new JSONObject()
                .put("app_key", SdkManager.getAppKey())
                .put("placement_id", build.getPlacementId())
                .put("type", build.getType())
                .put("ads_num", build.getAdsNum() > 0 ? build.getAdsNum() : defaults.getAdsNum())
                .put("channel", TextUtils.isEmpty(build.getChannel()) ? defaults.getChannel() : build.getChannel())
                .put("creatives", TextUtils.isEmpty(creatives) ? StringUtils.join(defaults.getCreatives()) : creatives)
                .put("load_from", build.getLoadFrom())
                .put("consent", UserSettings.getConsent(build.getContext()))
                .put("sdk_version", SDKConfig.SDK_VERSION_CODE);
    }

    /**
     * The wrapper of the requested type around the offers; null for a type it does not know.
     */
    protected Object wrap(JSONArray offers) {
        Context context = build.getContext();
        String placementId = build.getPlacementId();
        IAdListener listener = build.getAdListener();
        int type = build.getType();
        // Banner and interstitial wrappers keep only the first offer, which optJSONObject gives as
        // null for an empty array; the native wrapper keeps the whole array.
        if (type == EtapAdType.Banner.BANNER_320X50.getType()) {
            return new EtapBanner(new BannerAdImpl(context, placementId, offers.optJSONObject(0), listener, 320, 50));
        } else if (type == EtapAdType.Banner.MEDIUM_300X250.getType()) {
            return new EtapRectangleBanner(new BannerAdImpl(context, placementId, offers.optJSONObject(0), listener, 300, 250));
        } else if (type == EtapAdType.NATIVE.getType()) {
            return new EtapNative(new NativeAdImpl(placementId, offers, listener));
        } else if (type == EtapAdType.INTERSTITIAL_320X480.getType()) {
            return new EtapInterstitial(new InterstitialAdImpl(context, placementId, offers.optJSONObject(0), listener));
        }
        return null;
    }

    /**
     * Online only when an active network exists and reports itself connected; a missing
     * connectivity service counts as offline.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
