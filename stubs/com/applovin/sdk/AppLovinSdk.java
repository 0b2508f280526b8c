// Stand-in for the AppLovin SDK: one instance per SDK key. setUp is the network's side: the zones
// that fill for a key; an instance initialised with a key that was set up serves them.
package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private static final Map<String, Set<String>> zonesByKey = new HashMap<>();
    private final AppLovinAdService adService = new AppLovinAdService(this);
    /** The zones set up for the key it was initialised with; null before, or for a key not set up. */
    Set<String> zones;

    public static void setUp(String sdkKey, String... zoneIds) {
        zonesByKey.put(sdkKey, new HashSet<>(Arrays.asList(zoneIds)));
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initialize(String sdkKey, AppLovinSdkSettings settings, Context context) {
        zones = zonesByKey.get(sdkKey);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
