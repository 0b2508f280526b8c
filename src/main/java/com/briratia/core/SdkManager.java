/*
 * Keeps init state in static volatile fields and runs network calls as tasks on the AdLoader
 * queue, handing their results to listeners through Scheduler.post. init must run first: search
 * reads the key and context it stores, and with no key it reports NO_APPKEY instead of querying. A
 * later init replaces the key, context and default request for all later calls.
 */
package com.briratia.core;

import android.content.Context;
import android.text.TextUtils;

import com.briratia.AdError;
import com.briratia.GdprRegionCheckListener;
import com.briratia.IAdListener;
import com.briratia.core.loader.AdLoader;
import com.briratia.network.AdNetwork;
import com.briratia.util.Scheduler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what EtapLib.init was given: the app key and the default request.
 */
public final class SdkManager {
    private static volatile Context appContext;
    private static volatile String appKey;
    private static volatile AdRequestConfig defaultRequest = new AdRequestConfig();

    private SdkManager() {
    }

    public static void init(Context context, String key, AdRequestConfig request,
                            final GdprRegionCheckListener listener) {
        // Stores the application context rather than the context given.
        appContext = context.getApplicationContext();
        appKey = key;
        // A null request becomes an empty config, so getDefaultRequest never returns null.
        defaultRequest = request == null ? new AdRequestConfig() : request;
        if (listener != null) {
            // The country comes from the configuration's locale and is read on the calling thread,
            // before the task is queued.
            final String country = context.getResources().getConfiguration().locale.getCountry();
            AdLoader.getInstance(context).enqueue(new Runnable() {
                @Override
                public void run() {
                    // The region lookup runs on the loader, and its answer reaches the listener
                    // through Scheduler.post.
                    final boolean gdpr = AdNetwork.isGdprRegion(country);
                    Scheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGdprRegionChecked(gdpr);
                        }
                    });
                }
            });
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static AdRequestConfig getDefaultRequest() {
        return defaultRequest;
    }

    /**
     * Reports, through onAdLoadFinish, the list of placement ids that the network has offers for
     * under the app key.
     */
    public static void search(final IAdListener listener) {
        // The key is read once, so the queued task uses the key current at call time even if init
        // runs again.
        final String key = appKey;
        if (TextUtils.isEmpty(key)) {
            // Posted rather than called directly, so the error arrives the same way as a result
            // would.
            Scheduler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(AdError.NO_APPKEY);
                }
            });
            return;
        }
        AdLoader.getInstance(appContext).enqueue(new Runnable() {
            @Override
            public void run() {
                JSONObject response = AdNetwork.search(key);
                // Both the error and the list are built; if an error is found, the listener gets
                // only onAdError.
                final AdError error = AdLoader.errorOf(response);
                final List<String> placements = new ArrayList<>();
                JSONArray found = response.optJSONArray("placements");
                for (int i = 0; found != null && i < found.length(); i++) {
                    placements.add(found.optJSONObject(i).optString("id"));
                }
                Scheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            listener.onAdError(error);
                        } else {
                            // Here onAdLoadFinish receives a List of placement id strings, not an
                            // ad object.
                            listener.onAdLoadFinish(placements);
                        }
                    }
                });
            }
        });
    }
}
