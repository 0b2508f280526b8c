/*
 * Holds the settings for one ad load request: context, ad type, placement id, listener, and an
 * optional ad count, channel, creatives, config and load source. A caller creates it through the
 * nested Builder. The Builder constructor checks the three required inputs, the setters chain, and
 * build copies every field into a new request, which is then read through getters. EtapLib.load
 * passes the finished request to a LoadTask.
 */
package com.briratia;

import android.content.Context;
import android.text.TextUtils;

import com.briratia.core.Messages;
import com.briratia.util.Checks;
import com.briratia.util.StringUtils;

public final class EtapAdBuild {

    private Context context;

    private int type;

    private String placementId;

    private int adsNum;

    private String channel;

    private String creatives;

    private IAdListener adListener;

    private EtapAdConfig adConfig;
    /**
     * Unlike the other fields this one is public and not final, so callers can read or assign it
     * directly as well as through getLoadFrom.
     */
    public String loadFrom;


    /**
     * The constructor is protected, so requests come from Builder.build. Each field is copied
     * once, so Builder setter calls made after build do not change a request already built.
     */
    protected EtapAdBuild(Builder builder) {
        this.context = builder.context;
        this.type = builder.type;
        this.placementId = builder.placementId;
        this.adsNum = builder.adsNum;
        this.channel = builder.channel;
        this.creatives = builder.creatives;
        this.adListener = builder.adListener;
        this.adConfig = builder.adConfig;
        this.loadFrom =builder.loadFrom;
    }

    public EtapAdConfig getAdConfig() {
        return adConfig;
    }

    public IAdListener getAdListener() {
        return adListener;
    }

    public int getAdsNum() {
        return adsNum;
    }

    public String getChannel() {
        return channel;
    }

    public Context getContext() {
        return context;
    }

    public String getCreatives() {
        return creatives;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadFrom() {
        return loadFrom;
    }

    public int getType() {
        return type;
    }

    public static class Builder {
        private Context context;

        private int type;

        private String placementId;

        private int adsNum;

        private String channel;

        private String creatives;

        private IAdListener adListener;

        private EtapAdConfig adConfig;
        private String loadFrom;



        /**
         * Each required input goes through Checks with its own message before any field is set.
         * TextUtils.isEmpty is true for both null and "", so both count as an empty placement id.
         * Until their setters are called, adsNum stays 0 and the optional references stay null.
         */
        public Builder(Context context, String placementId, int type, IAdListener adListener) {
            Checks.checkNotNull(context, Messages.MSG_NULL_CONTEXT);
            Checks.checkArgument(!TextUtils.isEmpty(placementId), Messages.MSG_EMPTY_PLACEMENT_ID);
            Checks.checkNotNull(adListener, Messages.MSG_NULL_LISTENER);

            this.context = context;
            this.type = type;
            this.placementId = placementId;
            this.adListener = adListener;

        }


        public EtapAdBuild build() {
            return new EtapAdBuild(this);
        }

        public Builder setAdConfig(EtapAdConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * StringUtils.join merges the varargs into one string, so the request keeps a single
         * string rather than an array.
         */
        public Builder setCreatives(String... creatives) {
            this.creatives = StringUtils.join(creatives);
            return this;
        }

        public Builder setLoadFrom(String loadFrom) {
            this.loadFrom = loadFrom;
            return this;
        }
    }
}
