// Stand-in for the mediation host's ad configuration handed to each adapter: the parameters
// read through getFromSGPROMO, the ad flows per network, and the banner host.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class TGSDKAD {
    public final Map<String, String> sgpromo = new HashMap<>();
    public TGSDKADFlow adflow;

    public String getFromSGPROMO(String key) {
        return sgpromo.get(key);
    }

    /** Puts the banner's view at the bottom of the activity. */
    public void setBannerView(Activity activity, View view, String scene) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
