package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Holds the Unity Ads adapter version reported through ITGSDKAD.
 */
public abstract class TGSDKADUnityadsVersion implements ITGSDKAD {

    @Override
    public String version() {
        // A fixed string; the class stays abstract, so subclasses implement the rest of ITGSDKAD.
        return "1.8.2";
    }

}
