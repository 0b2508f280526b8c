/*
 * Bridges the Google mediation custom interstitial interface to the Etap ad library. A request
 * parses the placement id and app key from the server parameter, sets consent from the GDPR
 * choice, initializes the library once per process and starts a load. The library's listener
 * callbacks are forwarded to the mediation listener, and showInterstitial displays the ad only
 * after a load has succeeded. Placement id, app key and the init flag are static, so every adapter
 * instance shares the values from the latest well-formed request.
 */
package com.cmcm.arrowio.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.arrowio.GameApp;
import com.cmcm.arrowio.report.AppsFlyerReporter;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.policy.gdpr.GDPRController;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.briratia.AdError;
import com.briratia.EtapAdBuild;
import com.briratia.EtapAdType;
import com.briratia.EtapInterstitial;
import com.briratia.EtapLib;
import com.briratia.IAdListener;

public class BatmobiAds implements CustomEventInterstitial {

    private static final String TAG = "admob_" + BatmobiAds.class.getSimpleName();
    /**
     * Static, so a value parsed by one request stays in effect for later requests and other
     * instances until another well-formed parameter replaces it.
     */
    private static String BATMOBI_AD_INTERSTITIAL_PLACEMENTID = "YOUR_PLACEMENT_ID";

    private static String BATMOBI_APPKEY = "YOUR_APP_KEY";

    private EtapInterstitial interstitialAd;
    /**
     * Replaced on every request; requestInterstitialAd must run before any load callback, since
     * the callbacks call it without a null check.
     */
    private CustomEventInterstitialListener mCustomEventListener = null;
    private static boolean isInit=false;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener,
                                      final Activity activity, String placementId, String serviceParam,
                                      MediationAdRequest mediationAdRequest, Object customEventExtra) {
        CMLog.d(TAG, "BatmobiAds  requestInterstitialAd:" + serviceParam);
        this.mCustomEventListener = customEventInterstitialListener;

        // serviceParam has the form "placementId|appKey"
        if (!TextUtils.isEmpty(serviceParam)) {
            // Splits on a literal pipe: "abc|k1" gives placement "abc" and key "k1", while "abc"
            // or "a|b|c" has the wrong length and leaves both fields unchanged.
            String[] strings = serviceParam.split("\\|");
            if (strings.length == 2) {
                BATMOBI_AD_INTERSTITIAL_PLACEMENTID = strings[0];
                BATMOBI_APPKEY = strings[1];
            }
        }

        // Consent is set on every request, before init and before the load, so the current GDPR
        // choice applies to this load.
        if (GDPRController.checkIfGDPRAgreedAdStayInformed(GameApp.mContext)) {
            EtapLib.grantConsent(activity.getApplication());
        } else {
            EtapLib.revokeConsent(activity.getApplication());
        }

        // EtapLib.init runs once per process with the app key in effect at that moment. A key
        // parsed on a later request changes the static field but never re-initializes the SDK.
        if(!isInit){
            CMLog.d(TAG, "BatmobiAds  requestInterstitialAd  EtapLib.init");
            EtapLib.init(activity.getApplication(), BATMOBI_APPKEY);
            isInit=true;
        }

        loadAd(activity);
    }

    @Override
    public void showInterstitial() {
        CMLog.d(TAG, "BatmobiAds  showInterstitial");
        // Calling show before a successful load, or after a failed one, does nothing and tells the
        // mediation listener nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if(interstitialAd != null) {
            CMLog.d(TAG, "BatmobiAds  destroy");
            // Called only when a load has succeeded; the close report below runs even when no ad
            // was ever loaded.
            interstitialAd.onDestory();
        }
        AppsFlyerReporter.reportCloseAd(GameApp.mContext, "1");
    }

    private void loadAd(Activity activity) {
        CMLog.d(TAG, "BatmobiAds  loadAd");

        // The builder reads the static placement id at this moment, so it uses the value parsed by
        // the current request or an earlier one.
        EtapAdBuild.Builder builder = new EtapAdBuild.Builder(activity.getApplicationContext(),
                BATMOBI_AD_INTERSTITIAL_PLACEMENTID,
                EtapAdType.INTERSTITIAL_320X480.getType(),
                new IAdListener() {
                    @Override
                    public void onAdLoadFinish(Object obj) {
                        CMLog.d(TAG, "onAdLoadFinish");
                        // A non-null object that is not an EtapInterstitial triggers neither a
                        // success nor a failure callback.
                        if (obj == null) {
                            mCustomEventListener.onFailedToReceiveAd();

                        } else if (obj instanceof EtapInterstitial) {

                            // Kept so that showInterstitial and destroy can act on the loaded ad.
                            interstitialAd = (EtapInterstitial) obj;
                            mCustomEventListener.onReceivedAd();
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        CMLog.d(TAG, "onAdError  errorCode:" + adError.getErrorCode() + "   msg:" + adError.getMsg());
                        // Every library error maps to the same mediation failure; the code and
                        // message reach only the log.
                        mCustomEventListener.onFailedToReceiveAd();
                    }

                    @Override
                    public void onAdClosed() {
                        CMLog.d(TAG, "onAdClosed");
                        mCustomEventListener.onDismissScreen();
                    }

                    @Override
                    public void onAdShowed() {
                        CMLog.d(TAG, "onAdShowed");
                        mCustomEventListener.onPresentScreen();
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks are logged only and are not forwarded to the mediation listener.
                        CMLog.d(TAG, "onAdClicked");
                    }
                });
        // Success or failure of this load arrives only through the listener defined above.
        EtapLib.load(builder.build());
    }
}
