package com.briratia.mraidcore.api;

import com.briratia.mraidcore.impl.PlacementType;

/**
 * Renders MRAID creatives for one ad zone.
 */
public interface MraidController {
    /**
     * Tells the renderer whether the creative sits inline or fills the screen.
     */
    PlacementType getPlacementType();
}
