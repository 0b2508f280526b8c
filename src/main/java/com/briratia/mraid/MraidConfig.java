/*
 * Builds MRAID controllers for an ad zone and reports the MRAID module version taken from the
 * controller implementation.
 */
package com.briratia.mraid;

import android.content.Context;

import com.briratia.mraidcore.api.MraidController;
import com.briratia.mraidcore.impl.MraidControllerImpl;
import com.briratia.mraidcore.impl.PlacementType;

/**
 * 创建 mraid 控制器并提供 mraid 模块版本
 */
 public class MraidConfig {
    public static MraidController getController(Context context, String adZoneId, int type) {
        PlacementType placementType = PlacementType.INLINE;
        // Type 2 selects interstitial placement; any other value, 0 included, stays inline.
        if (type ==2) {
            placementType = PlacementType.INTERSTITIAL;
        }
        return  new MraidControllerImpl(context, adZoneId, placementType);
    }

    public static int getVersion() {
        return MraidControllerImpl.getVersion();
    }
}
