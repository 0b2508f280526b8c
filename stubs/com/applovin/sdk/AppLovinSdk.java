// Stand-in for the AppLovin SDK: one instance per SDK key; it is set up once initialised with a
// non-empty key.
package com.applovin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private final AppLovinAdService adService = new AppLovinAdService(this);
    boolean initialized = false;

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initialize(String sdkKey, AppLovinSdkSettings settings, Context context) {
        initialized = !TextUtils.isEmpty(sdkKey);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
