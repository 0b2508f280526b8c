/*
 * Stand-in for the MRAID renderer of the Etap library: it keeps the placement type it was made
 * for, and says which MRAID version it speaks.
 */
package com.briratia.mraidcore.impl;

import android.content.Context;

import com.briratia.mraidcore.api.MraidController;

public class MraidControllerImpl implements MraidController {
    private static final int MRAID_VERSION = 3;
    private final PlacementType placementType;

    public MraidControllerImpl(Context context, String adZoneId, PlacementType placementType) {
        this.placementType = placementType;
    }

    public static int getVersion() {
        return MRAID_VERSION;
    }

    @Override
    public PlacementType getPlacementType() {
        return placementType;
    }
}
