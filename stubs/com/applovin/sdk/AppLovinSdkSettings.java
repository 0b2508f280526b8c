// Stand-in for AppLovin's SDK settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging = false;

    public void setVerboseLogging(boolean verbose) {
        verboseLogging = verbose;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
