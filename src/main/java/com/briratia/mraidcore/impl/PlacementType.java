package com.briratia.mraidcore.impl;

/**
 * Where an MRAID creative is placed: inside the host's layout, or full screen.
 */
public enum PlacementType {
    /**
     * Sized by the host's layout.
     */
    INLINE,
    /**
     * Covers the whole screen.
     */
    INTERSTITIAL
}
