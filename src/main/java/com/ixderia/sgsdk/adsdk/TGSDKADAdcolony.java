/*
 * Connects the AdColony SDK to the TGSDK ad interface for rewarded, video and interstitial ads
 * across up to three zones. preload runs its setup once: it checks Play services, reads the app
 * and zone ids, configures AdColony with GDPR flags, registers the reward listener and calls
 * reloadAd. reloadAd requests an ad for each configured zone that lacks a live one. One
 * interstitial listener files each filled ad into a field by zone id and passes events to the
 * TGSDK listeners. show plays the held ad once couldShow confirms it, and couldReward carries
 * onReward's result to onClosed.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

public class TGSDKADAdcolony extends TGSDKADAdcolonyVersion{

    /**
     * Each listener is set by its setter. While one is null, its callbacks are skipped.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;


    /**
     * These are filled from the promo config in preload and stay null before that, so reloadAd
     * requests nothing until preload has configured AdColony.
     */
    private String incentivizedZoneId = null;
    private String interstitialZoneId = null;
    private String videoZoneId       = null;

    /**
     * Each field holds the latest filled ad for its zone. onRequestFilled replaces it, and
     * couldShow requires it to be non-null and unexpired.
     */
    private AdColonyInterstitial rewardAD = null, interstitialAD = null, videoAD = null;
    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {


        // Only the app id and the incentivized zone are required. The interstitial and video zones
        // are optional and checked later for emptiness.
        return TGSDKADSDKFactory.checkADSDKParams(this.name(), "AdcolonyAppId") && TGSDKADSDKFactory.checkADSDKParams(this.name(), "AdcolonyIncentivizedZoneId") && this.checkADSDK(tgsdkad);
    }

    /**
     * Looks for the advertising-id class by name. If it is missing, this warns and returns false
     * instead of letting AdColony fail at runtime.
     */
    private boolean checkGMS() {
        ClassLoader classLoader = this.getClass().getClassLoader();
        try {
            classLoader.loadClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        }catch (ClassNotFoundException e) {
            TGSDKUtil.warning("AdColony require Google Play Service Library to run");
            return false;
        }
        return true;
    }
    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // The checks short-circuit: Play services first, then both AdColony activities must be
        // declared.
        return checkGMS() &&
                TGSDKADSDKFactory.checkADSDKActivity(this.name(), "com.adcolony.sdk.AdColonyInterstitialActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(this.name(), "com.adcolony.sdk.AdColonyAdViewActivity");
    }

    @Override
    public String name() {
        return "adcolony";
    }

    @Override
    public String platformId() {
        return "4";
    }

    /**
     * Set before the Play services check, so if the first preload returns early, later preloads
     * never retry the setup.
     */
    private boolean hasInited = false;
    /**
     * Reset to false by show, set by onReward, read in onClosed to decide the reward outcome.
     */
    private boolean couldReward = false;
    /**
     * Built once in preload and shared by every ad request.
     */
    private AdColonyAdOptions adOptions;
    @Override
    public void preload(final Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener preloadListener) {

        // A null argument keeps the previously set preload listener instead of clearing it.
        if(preloadListener!=null) {
            this.preloadListener = preloadListener;
        }
        if (!hasInited) {
            hasInited = true;
            try {
                // If Play services is not SUCCESS, or the check throws, setup stops before
                // AdColony is configured.
                int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                if (available != ConnectionResult.SUCCESS) {
                    return;
                }
            }catch (Throwable e) {
                return;
            }
            String appId = tgsdkad.getFromSGPROMO("AdcolonyAppId");
            interstitialZoneId = tgsdkad.getFromSGPROMO("AdcolonyInterstitialZoneId");
            incentivizedZoneId = tgsdkad.getFromSGPROMO("AdcolonyIncentivizedZoneId");
            videoZoneId        = tgsdkad.getFromSGPROMO("AdcolonyVideoZoneId");

            // The app version comes from version() and the user id from the TGSDK tgid.
            AdColonyAppOptions appOptions = new AdColonyAppOptions().setAppVersion(this.version()).setUserID(TGSDK.getInstance().tgid);

            // Any non-empty status marks GDPR as required. "yes" sends consent "1" and any other
            // value, such as "no", sends "0". A null or empty status leaves GDPR unset.
            String gdpr = TGSDK.getUserGDPRConsentStatus();
            if (!TextUtils.isEmpty(gdpr)) {
                appOptions.setGDPRRequired(true);
                if ("yes".equals(gdpr)) {
                    appOptions.setGDPRConsentString("1");
                }else {
                    appOptions.setGDPRConsentString("0");
                }
            }

            // The incentivized zone is always passed, followed by whichever optional zones are
            // non-empty. With an interstitial zone but an empty video zone, the second branch
            // configures the incentivized and interstitial zones.
            if (!TextUtils.isEmpty(interstitialZoneId) && !TextUtils.isEmpty(videoZoneId))
                AdColony.configure(activity, appOptions, appId, incentivizedZoneId, interstitialZoneId, videoZoneId);
            else if (!TextUtils.isEmpty(interstitialZoneId))
                AdColony.configure(activity, appOptions, appId, incentivizedZoneId, interstitialZoneId);
            else if (!TextUtils.isEmpty(videoZoneId)) {
                AdColony.configure(activity, appOptions, appId, incentivizedZoneId, videoZoneId);
            }else {
                AdColony.configure(activity, appOptions, appId, incentivizedZoneId);
            }

            // Each dialog is enabled only when its value equals "yes" in any case; null or any
            // other value disables it.
            String showConfirmDiag = tgsdkad.getFromSGPROMO("AdcolonyEnableConfirmationDialog");
            String showResultDiag  = tgsdkad.getFromSGPROMO("AdcolonyEnableResultsDialog");
            adOptions = new AdColonyAdOptions()
                    .enableConfirmationDialog(showConfirmDiag != null && "yes".equalsIgnoreCase(showConfirmDiag))
                    .enableResultsDialog(showResultDiag != null && "yes".equalsIgnoreCase(showResultDiag));



            // Registered before the first requests, so onReward can set couldReward for any
            // rewarded ad shown afterwards.
            AdColony.setRewardListener(rewardListener);

            reloadAd(activity, tgsdkad);

        }

    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Each non-empty zone is requested only when no ad is held for it or the held ad has
        // expired. All requests share interstitialListener, which tells them apart by zone id.
        if (!TextUtils.isEmpty(interstitialZoneId)) {
            if (interstitialAD == null || interstitialAD.isExpired()) {
                AdColony.requestInterstitial(interstitialZoneId, interstitialListener, adOptions);
            }
        }
        if (!TextUtils.isEmpty(videoZoneId)) {
            if (videoAD == null || videoAD.isExpired()) {
                AdColony.requestInterstitial(videoZoneId, interstitialListener, adOptions);
            }
        }
        if (!TextUtils.isEmpty(incentivizedZoneId)) {
            if (rewardAD == null || rewardAD.isExpired()) {
                AdColony.requestInterstitial(incentivizedZoneId, interstitialListener, adOptions);
            }
        }
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adconfig) {
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig adconfig) {
        // Award maps to the rewarded zone and Video to the video zone, while CP and Pop share the
        // interstitial zone.
        boolean ready = true;
        switch (adconfig.type) {
            case TGAdType3rdAward:
                ready = rewardAD != null && !rewardAD.isExpired();
                break;
            case TGAdType3rdVideo:
                ready = videoAD != null && !videoAD.isExpired();
                break;

            case TGAdType3rdCP:
            case TGAdType3rdPop:
                ready = interstitialAD != null && !interstitialAD.isExpired();
                break;
            default:
                // Other types warn and report not ready, so show fails them through onShowFailed.
                TGSDKUtil.warning(name() + " not support [" + adconfig.scene + "] AD type");
                ready = false;
                break;
        }
        return ready;
    }

    /**
     * Shared by every zone's requests, so each callback works out which zone it belongs to from
     * ad.getZoneID().
     */
    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onRequestFilled " + ad.getZoneID());
            // Zone ids are compared in order: incentivized, video, interstitial. If one id is
            // configured for two zones, the first match gets the ad, and an id matching none is
            // dropped.
            if (ad.getZoneID().equals(incentivizedZoneId)) {
                rewardAD = ad;
            }else if (ad.getZoneID().equals(videoZoneId)) {
                videoAD = ad;
            }else if (ad.getZoneID().equals(interstitialZoneId)) {
                interstitialAD = ad;
            }
            // Both the rewarded and the video zone report as video loaded; only the interstitial
            // zone reports as CP loaded.
            if (preloadListener != null) {
                if (ad.getZoneID().equals(incentivizedZoneId)) {
                    preloadListener.onVideoADLoaded(name());
                }else if (ad.getZoneID().equals(videoZoneId)) {
                    preloadListener.onVideoADLoaded(name());
                } else if (ad.getZoneID().equals(interstitialZoneId)){
                    preloadListener.onCPADLoaded(name());
                }
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // A no-fill is only reported to the monitor listener. No new request is made here, so
            // the next one comes from onResume or preload.
            TGSDKUtil.warning("Adcolony onRequestNotFilled " + zone.getZoneID());
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), zone.getZoneID());
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onOpened " + ad.getZoneID());

            if (listener != null) {
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onClosed " + ad.getZoneID());


            // An expired ad is replaced by a fresh request for the same zone. Otherwise the closed
            // ad stays in its field.
            if (ad.isExpired()) {
                AdColony.requestInterstitial(ad.getZoneID(), interstitialListener, adOptions);
            }

            // The reward result is reported only for the incentivized zone. Because show resets
            // couldReward, a close without an onReward success is reported as a failed award.
            if (rewardAdListener != null && ad.getZoneID().equals(incentivizedZoneId)) {
                if (couldReward) {
                    rewardAdListener.onADAwardSuccess(name());
                }else {
                    rewardAdListener.onADAwardFailed(name(), "couldReward is false");
                }
            }

            if (monitorListener != null && ad.getZoneID().equals(incentivizedZoneId)) {
                if (couldReward) {
                    monitorListener.onADAward(true, name());
                }else {
                    monitorListener.onADAward(false, name());
                }
            }

            if (listener != null){
                // Completion is sent for the video and rewarded zones before the close;
                // interstitial ads get only the close.
                if (ad.getZoneID().equals(videoZoneId)
                        || ad.getZoneID().equals(incentivizedZoneId) ) {
                    listener.onADComplete(name());
                }

                listener.onADClose(name());
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
            TGSDKUtil.debug("Adcolony onIAPEvent " + ad.getZoneID() + ", " + productId + ", " + engagementType);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            TGSDKUtil.warning("Adcolony onExpiring " + ad.getZoneID());
            // A replacement is requested ahead of expiry, and its fill overwrites the held field
            // through onRequestFilled.
            AdColony.requestInterstitial(ad.getZoneID(), interstitialListener, adOptions);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onLeftApplication " + ad.getZoneID());
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onClicked " + ad.getZoneID());
            if (listener!=null) {
                listener.onADClick(name());
            }
        }

        @Override
        public void onAudioStopped(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onAudioStopped " + ad.getZoneID());
        }

        @Override
        public void onAudioStarted(AdColonyInterstitial ad) {
            TGSDKUtil.debug("Adcolony onAudioStarted " + ad.getZoneID());
        }
    };

    @Override
    public void setADListener(ITGADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        this.rewardAdListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig) {
        // An ad that is missing, expired or of an unsupported type fails with "not ready", and
        // nothing is shown.
        if (!couldShow(adconfig)) {
            if (listener != null) {
                listener.onShowFailed(name(), "not ready");
            }
            return;
        }
        // Cleared before each show so a reward from an earlier ad cannot count toward this one.
        couldReward = false;
        // There is no default branch because couldShow has already turned away every other type.
        switch (adconfig.type) {
            case TGAdType3rdAward:
                rewardAD.show();
                break;
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                interstitialAD.show();
                break;
            case TGAdType3rdVideo:
                videoAD.show();
                break;
        }

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // reloadAd does not read its tgsdkad argument, so null is passed. Resuming tops up any
        // zone whose ad is missing or expired.
        this.reloadAd(activity, null);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {
        // AdColony ads are not cleared here; this only logs.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward adColonyReward) {
            TGSDKUtil.debug("Adcolony onReward " + adColonyReward.getZoneID());
            // couldReward keeps the success flag of the most recent reward callback, which
            // onClosed then reads.
            couldReward = adColonyReward.success();
        }
    };

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {

    }

    @Override
    public void closeBanner() {

    }
}
