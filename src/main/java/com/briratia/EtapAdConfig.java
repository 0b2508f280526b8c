/*
 * Mutable holder for app-wide ad defaults (channel, creatives and ad count) that EtapLib.init
 * turns into an AdRequestConfig. Creatives given as several strings are stored joined into one
 * string by StringUtils.join, as in the Builder.
 */
package com.briratia;

import com.briratia.util.StringUtils;

public class EtapAdConfig {
    private String channel;
    private String creatives;
    private int adsNum;

    public int getAdsNum() {
        return adsNum;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreatives() {
        return creatives;
    }

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreatives(String... creatives) {
        this.creatives = StringUtils.join(creatives);
    }
}
