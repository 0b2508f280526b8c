/*
 * Receives codes from the native layer and applies them through ZenvaRioCore, doing nothing in
 * offline mode.
 */
package com.zenvario.sdk.SerAntiAdd;

import com.zenvario.sdk.ZenvaRioCore;
import com.zenvario.sdk.ZenvaRioKit;
import com.zenvario.sdk.utils.LogUtil;

public class AntiCallBack {
    public static void messageCallBack(int code, long data, long birthDay) {
        // Offline mode returns before logging or dispatching, so no server time or recorded play
        // time is applied.
        if (ZenvaRioKit.getFunctionConfig().isOfflineMode()) {
            LogUtil.logd("离线模式，不使用服务端的时间戳和记录的用户时长");
            return;
        }
        LogUtil.logd("recv code " + code + " data " + data + " birthday " + birthDay);

        // Any code other than 1 or 2 has no effect; both handled codes update the birthday.
        switch (code) {
            case 1: {
                // The long value is narrowed to int, so a value outside int range wraps.
                ZenvaRioCore.updateCurUserOlineTime((int) data);
                ZenvaRioCore.updateCurUserBirthday(birthDay);
                break;
            }
            case 2: {
                ZenvaRioCore.updateServerTime();
                ZenvaRioCore.updateCurUserBirthday(birthDay);
                break;
            }
        }
    }
}
