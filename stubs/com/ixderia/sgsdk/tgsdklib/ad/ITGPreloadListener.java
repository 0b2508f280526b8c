// Stand-in for the mediation host's listener of loaded ads.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onVideoADLoaded(String name);

    void onCPADLoaded(String name);
}
