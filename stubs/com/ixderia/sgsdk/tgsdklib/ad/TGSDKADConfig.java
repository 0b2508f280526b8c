// Stand-in for the mediation host's description of one ad to preload or show.
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADConfig {
    public TGAdType type;
    public String scene;
    public int bannerInterval;
    public TGBannerType bannerType;

    public TGSDKADConfig(String scene, TGAdType type) {
        this.scene = scene;
        this.type = type;
    }
}
