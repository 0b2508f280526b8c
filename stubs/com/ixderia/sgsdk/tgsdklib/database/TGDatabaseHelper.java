// Stand-in for the mediation host's store: it keeps the count of ads shown so far, which the
// host sets and the adapters read to pick their ad flow.
package com.ixderia.sgsdk.tgsdklib.database;

public class TGDatabaseHelper {
    private static final TGDatabaseHelper instance = new TGDatabaseHelper();
    private int showADTimes = 0;

    public static TGDatabaseHelper getInstance() {
        return instance;
    }

    public int getShowADTimes() {
        return showADTimes;
    }

    public void setShowADTimes(int times) {
        showADTimes = times;
    }
}
