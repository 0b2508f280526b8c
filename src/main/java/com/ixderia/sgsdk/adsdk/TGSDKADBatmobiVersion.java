/*
 * Reports the library version string that this adapter declares.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADBatmobiVersion implements ITGSDKAD {

    @Override
    public String version(){
        return "1.8.2";
    }
}
