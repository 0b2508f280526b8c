package com.briratia.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briratia.EtapActivity;
import com.briratia.LogUtil;
import com.briratia.core.loader.AdLoader;
import com.briratia.network.AdNetwork;
import com.briratia.util.UserSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts on the library's intents: the start hook from EtapContentProvider, and what the ad screen
 * reports, through EtapBroadcastReceiver, about the ad it shows.
 */
public final class IntentDispatcher {
    public static final String ACTION_START = "com.briratia.action.START";
    public static final String ACTION_SHOWED = "com.briratia.action.SHOWED";
    public static final String ACTION_CLICKED = "com.briratia.action.CLICKED";
    public static final String ACTION_COMPLETED = "com.briratia.action.COMPLETED";
    public static final String ACTION_CLOSED = "com.briratia.action.CLOSED";
    public static final String EXTRA_SCREEN_ID = "com.briratia.extra.SCREEN_ID";
    public static final String EXTRA_TITLE = "com.briratia.extra.TITLE";
    public static final String EXTRA_DURATION = "com.briratia.extra.DURATION";

    /**
     * An ad on the ad screen, told each action the screen reports for it.
     */
    public interface AdScreen {
        void onScreenEvent(String action);
    }

    /**
     * Ad screens by id. Every access locks the map itself.
     */
    private static final Map<String, AdScreen> screens = new HashMap<>();
    /**
     * Ids count up from 1 in each process and change only under the map's lock.
     */
    private static int lastScreenId;

    private IntentDispatcher() {
    }

    public static void handle(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            start(context);
            return;
        }
        String id = intent.getStringExtra(EXTRA_SCREEN_ID);
        AdScreen screen;
        synchronized (screens) {
            // CLOSED is the last report for a screen, so its entry is removed. Later reports, and
            // reports with an unknown or missing id, are dropped.
            screen = ACTION_CLOSED.equals(action) ? screens.remove(id) : screens.get(id);
        }
        if (screen != null) {
            screen.onScreenEvent(action);
        }
    }

    /**
     * Opens the ad screen for the offer; the screen's reports go to the given ad.
     */
    public static void showScreen(Context context, AdScreen screen, JSONObject offer) {
        String id;
        synchronized (screens) {
            // For example, the third screen shown gets id "3".
            id = String.valueOf(++lastScreenId);
            screens.put(id, screen);
        }
        Intent intent = new Intent(context, EtapActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_SCREEN_ID, id)
                .putExtra(EXTRA_TITLE, offer.optString("title"))
                .putExtra(EXTRA_DURATION, offer.optInt("duration"));
        context.startActivity(intent);
    }

    /**
     * The ad is released: the screen's later reports reach nobody.
     */
    public static void forget(AdScreen screen) {
        synchronized (screens) {
            // Removes only the first entry found for this ad, even if it was shown on two screens.
            screens.values().remove(screen);
        }
    }

    /**
     * Fetches the AB test and feature switches the network set for the app key.
     */
    private static void start(Context context) {
        final String appKey = SdkManager.getAppKey();
        // Does nothing until init has stored an app key.
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.out("IntentDispatcher", "start: EtapLib.init not called yet");
            return;
        }
        final Context app = context.getApplicationContext();
        // The network is asked on the loader thread, not on the caller's.
        AdLoader.getInstance(app).enqueue(new Runnable() {
            @Override
            public void run() {
                JSONObject config = AdNetwork.config(appKey);
                // A missing switches array turns all switches off.
                AbSwitches.getInstance(app).update(config.optJSONArray("switches"));
                UserSettings.setAbTest(app, config.optBoolean("ab_on"), config.optString("ab_id"));
            }
        });
    }
}
