// Stand-in for the WeChat share module (libwechat): WeChat answers shares through its own entry
// screen, not through activity results, so a result handed here is only logged.
package com.ixvotec.libwechat;

import android.content.Intent;
import android.util.Log;

public class WechatShareHelper {
    private static final WechatShareHelper INSTANCE = new WechatShareHelper();

    public static WechatShareHelper getInst() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WechatShareHelper", "onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
    }
}
