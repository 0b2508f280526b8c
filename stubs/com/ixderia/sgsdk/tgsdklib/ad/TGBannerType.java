// Stand-in for the mediation host's banner sizes (a null type is the plain banner).
package com.ixderia.sgsdk.tgsdklib.ad;

public enum TGBannerType {
    TGBannerLarge, TGBannerMediumRectangle
}
