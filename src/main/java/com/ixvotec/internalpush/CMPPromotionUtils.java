package com.ixvotec.internalpush;

import com.cmcm.arrowio.GameApp;
import com.ixvotec.base.util.DataCommon;
import com.ixvotec.kinfoc.report.KInfocClient;

/**
 * The in-house promotion reports: each row goes to the report client
 * under its table's name.
 */
public class CMPPromotionUtils {

    public static String getDeviceId() {
        return DataCommon.getUUID(GameApp.mContext);
    }

    public static void reportData(String table, String params) {
        // params is passed on unchanged; its format is whatever the report client expects for that
        // table.
        KInfocClient.reportData(table, params);
    }
}
