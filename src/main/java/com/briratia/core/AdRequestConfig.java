/*
 * Mutable holder for the default request values, set through chained setters that each return
 * this; fields never set stay 0 or null, as in the empty config that SdkManager uses when init
 * gets none.
 */
package com.briratia.core;

/**
 * The default request given at init; a load's own values take precedence.
 */
public class AdRequestConfig {
    private int adsNum;
    private String channel;
    private String[] creatives;

    public int getAdsNum() {
        return adsNum;
    }

    public String getChannel() {
        return channel;
    }

    public String[] getCreatives() {
        return creatives;
    }

    public AdRequestConfig setAdsNum(int adsNum) {
        this.adsNum = adsNum;
        return this;
    }

    public AdRequestConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AdRequestConfig setCreatives(String[] creatives) {
        // Keeps the array given, not a copy.
        this.creatives = creatives;
        return this;
    }
}
