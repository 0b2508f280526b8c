// Stand-in for the mediation host's listener of banners.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGBannerADListener {
    void onBannerLoaded(String scene, String name);

    void onBannerFailed(String scene, String name, String error);

    void onBannerClick(String scene, String name);

    void onBannerClose(String scene, String name);
}
