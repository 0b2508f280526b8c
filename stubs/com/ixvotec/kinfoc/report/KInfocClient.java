// Stand-in for the data-report service that CMPPromotionUtils' rows go to: logs each row with its
// table's name.
package com.ixvotec.kinfoc.report;

import android.util.Log;

public class KInfocClient {

    public static void reportData(String table, String data) {
        Log.d("KInfoc", table + ": " + data);
    }
}
