// Stand-in for the mediation host's adapter interface: what the host calls on each ad network.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

public interface ITGSDKAD {
    String version();

    String name();

    String platformId();

    void init(TGSDKAD tgsdkad);

    boolean checkParams(TGSDKAD tgsdkad);

    boolean checkADSDK(TGSDKAD tgsdkad);

    void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener listener);

    void reloadAd(Activity activity, TGSDKAD tgsdkad);

    TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adconfig);

    boolean couldShow(TGSDKADConfig adconfig);

    void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig);

    void setADListener(ITGADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void setBannerADListener(ITGBannerADListener listener);

    void closeBanner();

    void cleanCache();

    void back(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
