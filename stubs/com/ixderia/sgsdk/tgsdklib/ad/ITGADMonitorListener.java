// Stand-in for the mediation host's monitor of fetch failures, rewards and skips.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
    void onADFetchFailed(String name, String error);

    void onADAward(boolean success, String name);

    void onADSkip(String name);
}
