package com.briratia;

/**
 * Told once, after EtapLib.init, whether the device is in a region where GDPR applies.
 */
public interface GdprRegionCheckListener {
    /**
     * Called only if init was given a listener, once the loader thread has asked the network.
     */
    void onGdprRegionChecked(boolean isGdprRegion);
}
