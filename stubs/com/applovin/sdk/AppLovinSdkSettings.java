// Stand-in for AppLovin's SDK settings (verbose logging only changes what the real SDK logs).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
    }
}
