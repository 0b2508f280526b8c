/*
 * Connects the YouAPPi ad SDK to the TGSDK ad interface. The first preload initialises YouAPPi
 * once, using consent and age flags read from TGSDK, then creates and loads the ad object for the
 * requested type: interstitial for pop and CP, interstitial video, or rewarded video. couldShow
 * and show require that the matching object exists and reports available. Three anonymous SDK
 * listeners turn YouAPPi callbacks into calls on the preload, show, monitor and reward listeners
 * stored by the setters, and each listener reloads its ad when the ad ends. show resets two reward
 * flags that the rewarded listener reads, so one showing reports at most one reward success.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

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
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YAInterstitialAd;
import com.youappi.sdk.ads.YAInterstitialVideoAd;
import com.youappi.sdk.ads.YARewardedVideoAd;

/**
 * One instance holds all ad objects, listeners and reward flags. version() comes from
 * TGSDKADYouappiVersion.
 */
public class TGSDKADYouappi extends TGSDKADYouappiVersion{

    /**
     * The four listeners are replaced only by non-null arguments, so passing null to a setter or
     * to preload keeps the previous listener. Every callback checks for null because a listener
     * may never have been set.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * hasCalledRewardEvent stops a second reward success within one showing. couldReward records
     * whether onRewarded or onAdClick arrived, so that onAdEnded can report a failure otherwise.
     * show resets both flags.
     */
    private boolean hasCalledRewardEvent = false;
    private boolean couldReward = false;
    /**
     * This flag is set before YouAPPi.init runs, so only the first preload attempts
     * initialisation. The flag is never cleared.
     */
    private boolean hasInited = false;

    /**
     * These stay null until the first preload of their type with a non-empty id. couldShow treats
     * null as not showable.
     */
    private YAInterstitialAd interstitialAd;
    private YAInterstitialVideoAd interstitialVideoAd;
    private YARewardedVideoAd rewardedVideoAd;

    /**
     * Nothing happens here. The SDK is initialised in preload, which receives the Activity that
     * YouAPPi.init needs.
     */
    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    /**
     * Only the app token and the rewarded video id are required. The interstitial ids are
     * optional, and preload skips any type whose id is empty.
     */
    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        return TGSDKADSDKFactory.checkADSDKParams(name(), "YouappiAppToken")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "YouappiRewardedVideoId")
                && checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // The result also decides checkParams, which calls this method last.
        return (TGSDKADSDKFactory.checkADSDKActivity(name(), "com.youappi.sdk.AdActivity"));
    }

    @Override
    public String name() {
        // This string is the key for the factory parameter checks and the name passed to every
        // listener callback.
        return "youappi";
    }

    @Override
    public String platformId() {
        return "37";
    }

    /**
     * A preload returns without any callback when the id for its type is empty or the type is
     * unsupported. A loaded ad is reported later through preloadListener from the SDK listener.
     */
    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig, ITGPreloadListener itgPreloadListener) {
        if (itgPreloadListener != null){
            this.preloadListener = itgPreloadListener;
        }

        if (!hasInited){
            hasInited = true;
            String appToken = tgsdkad.getFromSGPROMO("YouappiAppToken");

            // Consent defaults to true. Only the exact string "no" turns it off, so null, empty,
            // "No" or "yes" all keep it on.
            boolean userConsent = true;
            String gdpr = TGSDK.getUserGDPRConsentStatus();
            if (!TextUtils.isEmpty(gdpr) && "no".equals(gdpr)) {
                userConsent = false;
            }
            // The same consent value is passed at init and set again on the instance.
            YouAPPi.init(activity, appToken, userConsent);
            YouAPPi.getInstance().setUserConsent(userConsent);

            String isAgeRestrictedUser = TGSDK.getIsAgeRestrictedUser();
            // Only the exact string "yes" marks the user as age restricted. Every other value,
            // including null, sets the flag to false.
            if (!TextUtils.isEmpty(isAgeRestrictedUser) && "yes".equals(isAgeRestrictedUser)){
                YouAPPi.getInstance().setAgeRestrictedUser(true);
            } else{
                YouAPPi.getInstance().setAgeRestrictedUser(false);
            }
        }

        switch (tgsdkadConfig.type){
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                String interstitialAdId = tgsdkad.getFromSGPROMO("YouappiInterstitialAdId");
                // The ad object is created only once, on the first preload with a non-empty id;
                // a later preload loads it again while no ad is available, as onAdEnded does.
                if (!TextUtils.isEmpty(interstitialAdId)){
                    // The id sent to YouAPPi is prefixed with the TGSDK app id. For example, appID
                    // "abc" and configured id "123" give "abc_123".
                    interstitialAdId = TGSDK.getInstance().appID + "_" + interstitialAdId;
                    if (this.interstitialAd == null) {
                        this.interstitialAd = YouAPPi.getInstance().interstitialAd(interstitialAdId);
                        this.interstitialAd.setInterstitialAdListener(interstitialAdListener);
                    }
                    if (!this.interstitialAd.isAvailable()) {
                        this.interstitialAd.load();
                    }
                }
                break;

            // This case follows the same create-once, load-if-unavailable pattern as the
            // interstitial case, using its own id key and listener.
            case TGAdType3rdVideo:
                String interstitialVideoId = tgsdkad.getFromSGPROMO("YouappiInterstitialVideoId");
                if (!TextUtils.isEmpty(interstitialVideoId)){
                    interstitialVideoId = TGSDK.getInstance().appID + "_" + interstitialVideoId;
                    if (this.interstitialVideoAd == null) {
                        this.interstitialVideoAd = YouAPPi.getInstance().interstitialVideoAd(interstitialVideoId);
                        this.interstitialVideoAd.setInterstitialVideoAdListener(interstitialVideoAdListener);
                    }
                    if (!this.interstitialVideoAd.isAvailable()) {
                        this.interstitialVideoAd.load();
                    }
                }
                break;

            // This key is the same one checkParams requires, so a configured adapter always has a
            // non-empty rewarded id here.
            case TGAdType3rdAward:
                String rewardedVideoId = tgsdkad.getFromSGPROMO("YouappiRewardedVideoId");
                if (!TextUtils.isEmpty(rewardedVideoId)){
                    rewardedVideoId = TGSDK.getInstance().appID + "_" + rewardedVideoId;
                    if (this.rewardedVideoAd == null) {
                        this.rewardedVideoAd = YouAPPi.getInstance().rewardedVideoAd(rewardedVideoId);
                        this.rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
                    }
                    if (!this.rewardedVideoAd.isAvailable()) {
                        this.rewardedVideoAd.load();
                    }
                }
                break;

            // Other types load nothing and produce no preload callback.
            default:
                break;
        }
    }

    /**
     * Nothing is reloaded here. Each SDK listener's onAdEnded calls load() on its ad instead.
     */
    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {

    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig tgsdkadConfig) {
        return null;
    }

    /**
     * The result is true only when the object for the type exists and isAvailable() returns true.
     * For example, a CP request before any interstitial preload finds interstitialAd null and
     * returns false.
     */
    @Override
    public boolean couldShow(TGSDKADConfig tgsdkadConfig) {
        boolean state = true;
        switch (tgsdkadConfig.type){
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                if (this.interstitialAd == null || !this.interstitialAd.isAvailable()) {
                    state = false;
                }
                break;

            case TGAdType3rdVideo:
                if (this.interstitialVideoAd == null || !this.interstitialVideoAd.isAvailable()) {
                    state = false;
                }
                break;

            case TGAdType3rdAward:
                if (this.rewardedVideoAd == null || !this.rewardedVideoAd.isAvailable()) {
                    state = false;
                }
                break;

            default:
                state = false;
                // The warning prints the scene from the config, not the type value.
                TGSDKUtil.warning(name() + " not support [" + tgsdkadConfig.scene + "] AD type");
                break;
        }
        return state;
    }

    @Override
    public void setADListener(ITGADListener itgadListener) {
        if (itgadListener != null) {
            this.listener = itgadListener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener itgRewardVideoADListener) {
        if (itgRewardVideoADListener != null) {
            this.rewardAdListener = itgRewardVideoADListener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener itgadMonitorListener) {
        if (itgadMonitorListener != null){
            this.monitorListener = itgadMonitorListener;
        }
    }

    @Override
    public void setBannerADListener(ITGBannerADListener itgBannerADListener) {
        // YA SDK not support
    }

    /**
     * The reward flags are reset before any showing, so a reward from an earlier showing cannot
     * suppress this one's success or failure report.
     */
    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig) {
        hasCalledRewardEvent = false;
        couldReward = false;

        String err = "";

        switch (tgsdkadConfig.type){

            // Each supported type returns directly. When couldShow is false it returns without any
            // callback, and only native and unknown types reach onShowFailed below.
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // A true result from couldShow also guarantees that interstitialAd is non-null
                // here.
                if (couldShow(tgsdkadConfig)){
                    interstitialAd.show();
                }
                return;

            case TGAdType3rdVideo:
                if (couldShow(tgsdkadConfig)){
                    interstitialVideoAd.show();
                }
                return;

            case TGAdType3rdAward:
                if (couldShow(tgsdkadConfig)){
                    rewardedVideoAd.show();
                }
                return;

            case TGAdType3rdNative:
                err = "native not support";
                break;

            default:
                err = "unknow ad type";
                break;
        }


        // err is "native not support" or "unknow ad type" at this point. Every other path has
        // already returned.
        if (this.listener != null){
            this.listener.onShowFailed(name(), err);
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
        // This only logs. No cache is cleared.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public void closeBanner() {
    }


    /**
     * Click maps to onADClick, load success to onCPADLoaded, load failure to the monitor's
     * onADFetchFailed, show failure to onShowFailed, start to onShowSuccess, and end to a reload
     * followed by onADClose. Card and leave-application events are only logged.
     */
    private YAInterstitialAd.InterstitialAdListener interstitialAdListener = new YAInterstitialAd.InterstitialAdListener() {
        @Override
        public void onCardShow(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialAdListener onCardShow: " + adId);
        }

        @Override
        public void onCardClose(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialAdListener onCardClose: " + adId);
        }

        @Override
        public void onAdClick(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialAdListener onAdClick: " + adId);
            if (listener != null){
                listener.onADClick(name());
            }
        }

        @Override
        public void onAdLeftApplication(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialAdListener onAdLeftApplication: " + adId);
        }

        @Override
        public void onLoadSuccess(String adId) {
            // Interstitial loads are reported as CP ads for both the pop and CP types, because
            // those two types share this one object.
            TGSDKUtil.debug("Yoappi InterstitialAdListener onLoadSuccess: " + adId);
            if (preloadListener != null) {
                preloadListener.onCPADLoaded(name());
            }
        }

        @Override
        public void onLoadFailure(String adId, YAErrorCode yaErrorCode, Exception e) {
            // The message is the error name, " : ", then the exception text or nothing. For
            // example, NO_FILL with a null exception gives "NO_FILL : ".
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (e != null ? e.getLocalizedMessage() : "");

            TGSDKUtil.debug("Youappi InterstitialAdListener onLoadFailure: " + err);

            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), err);
            }
        }

        @Override
        public void onShowFailure(String adId, YAErrorCode yaErrorCode, Exception e) {
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (e != null ? e.getLocalizedMessage() : "");

            TGSDKUtil.debug("Youappi InterstitialAdListener onShowFailure: " + err);

            if (listener != null) {
                listener.onShowFailed(name(), err);
            }
        }

        @Override
        public void onAdStarted(String adId) {
            TGSDKUtil.debug("Youappi InterstitialAdListener onAdStarted: " + adId);
            if (listener != null){
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdEnded(String adId) {
            TGSDKUtil.debug("Youappi InterstitialAdListener onAdEnded: " + adId);

            // 重新加载 一次
            if (interstitialAd != null) {
                // The load starts before onADClose. Without it, couldShow would stay false for
                // this type until the next preload.
                interstitialAd.load();
            }
            if (listener != null){
                listener.onADClose(name());
            }
        }
    };


    /**
     * This listener maps the same events as the interstitial listener, plus video end to
     * onADComplete and skip to the monitor's onADSkip. Load success is reported as a video ad.
     */
    private YAInterstitialVideoAd.InterstitialVideoAdListener interstitialVideoAdListener = new YAInterstitialVideoAd.InterstitialVideoAdListener() {
        @Override
        public void onVideoStart(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onVideoStart: " + adId);
        }

        @Override
        public void onVideoEnd(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onVideoEnd: " + adId);
            if (listener != null){
                listener.onADComplete(name());
            }
        }

        @Override
        public void onVideoSkipped(String adId, int skipPosition) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onVideoSkipped: " + adId);
            if (monitorListener != null){
                monitorListener.onADSkip(name());
            }
        }

        @Override
        public void onCardShow(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onCardShow: " + adId);
        }

        @Override
        public void onCardClose(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onCardClose: " + adId);
        }

        @Override
        public void onAdClick(String adId) {
            // The log text says onCardClick, but this handles onAdClick.
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onCardClick: " + adId);
            if (listener != null){
                listener.onADClick(name());
            }
        }

        @Override
        public void onAdLeftApplication(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onAdLeftApplication: " + adId);

        }

        @Override
        public void onLoadSuccess(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onLoadSuccess: " + adId);
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onLoadFailure(String adId, YAErrorCode yaErrorCode, Exception exception) {
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (exception != null ? exception.getLocalizedMessage() : "");

            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onLoadFailure: " + err);

            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), err);
            }
        }

        @Override
        public void onShowFailure(String adId, YAErrorCode yaErrorCode, Exception exception) {
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (exception != null ? exception.getLocalizedMessage() : "");

            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onShowFailure: " + err);

            if (listener != null) {
                listener.onShowFailed(name(), err);
            }
        }

        @Override
        public void onAdStarted(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onAdStarted: " + adId);
            if (listener != null){
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdEnded(String adId) {
            TGSDKUtil.debug("Yoappi InterstitialVideoAdListener onAdEnded: " + adId);

            // 重新加载 一次
            if (interstitialVideoAd != null) {
                interstitialVideoAd.load();
            }
            if (listener != null){
                listener.onADClose(name());
            }
        }
    };


    /**
     * onRewarded and onAdClick both count as a reward. onAdEnded reports a failure only if neither
     * arrived since the last show.
     */
    private YARewardedVideoAd.RewardedVideoAdListener rewardedVideoAdListener = new YARewardedVideoAd.RewardedVideoAdListener() {
        @Override
        public void onRewarded(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onRewarded: " + adId);
            // couldReward is set even when success was already reported. This keeps onAdEnded from
            // also reporting a failure.
            couldReward = true;
            // The guard allows one success per showing. For example, onRewarded followed by
            // onAdClick calls onADAwardSuccess and onADAward(true) once, not twice.
            if (!hasCalledRewardEvent) {
                hasCalledRewardEvent = true;
                if (rewardAdListener != null) {
                    rewardAdListener.onADAwardSuccess(name());
                }
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            }
        }

        @Override
        public void onVideoStart(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onVideoStart: " + adId);
        }

        @Override
        public void onVideoEnd(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onVideoEnd: " + adId);
            if (listener != null){
                listener.onADComplete(name());
            }
        }

        @Override
        public void onVideoSkipped(String adId, int skipPosition) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onVideoSkipped: " + adId + ", " + skipPosition);

            if (monitorListener != null){
                monitorListener.onADSkip(name());
            }
        }

        @Override
        public void onCardShow(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onCardShow: " + adId);
        }

        @Override
        public void onCardClose(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onCardClose: " + adId);
        }

        @Override
        public void onAdClick(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onCardClick: " + adId);
            // A click alone is enough to grant the reward. A skipped video that was clicked still
            // succeeds.
            couldReward = true;
            if (listener != null){
                listener.onADClick(name());
            }
            // This path shares hasCalledRewardEvent with onRewarded, so it reports nothing if
            // onRewarded already did.
            if (!hasCalledRewardEvent) {
                hasCalledRewardEvent = true;
                if (rewardAdListener != null) {
                    rewardAdListener.onADAwardSuccess(name());
                }
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            }
        }

        @Override
        public void onAdLeftApplication(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onAdLeftApplication: " + adId);
        }

        @Override
        public void onLoadSuccess(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onLoadSuccess: " + adId);
            if (preloadListener != null){
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onLoadFailure(String adId, YAErrorCode yaErrorCode, Exception exception) {
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (exception != null ? exception.getLocalizedMessage() : "");

            TGSDKUtil.debug("Youappi RewardedVideoAdListener onLoadFailure: " + err);

            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), err);
            }
        }

        @Override
        public void onShowFailure(String adId, YAErrorCode yaErrorCode, Exception exception) {
            String err = getYaErrorByCode(yaErrorCode) + " : "
                    + (exception != null ? exception.getLocalizedMessage() : "");

            TGSDKUtil.debug("Youappi RewardedVideoAdListener onShowFailure: " + err);

            if (listener != null) {
                listener.onShowFailed(name(), err);
            }
        }

        @Override
        public void onAdStarted(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onAdStarted: " + adId);
            if (listener != null){
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdEnded(String adId) {
            TGSDKUtil.debug("Youappi RewardedVideoAdListener onAdEnded: " + adId);

            // 重新加载 一次
            if (rewardedVideoAd != null) {
                rewardedVideoAd.load();
            }
            if (monitorListener != null && !couldReward){
                monitorListener.onADAward(false, name());
            }

            if (rewardAdListener != null && !couldReward){
                rewardAdListener.onADAwardFailed(name(), "could not get reward");
            }

            if (listener != null){
                listener.onADClose(name());
            }
        }
    };

    /**
     * Each listed YAErrorCode constant maps to its own name. A constant not listed keeps the
     * default "unknow".
     */
    private String getYaErrorByCode(YAErrorCode errorCode){

        String err = "unknow";
        switch (errorCode) {
            case NO_LOAD:
                err = "NO_LOAD";
                break;

            case NO_FILL:
                err = "NO_FILL";
                break;

            case INVALID_TOKEN:
                err = "INVALID_TOKEN";
                break;

            case AD_UNIT_INACTIVE:
                err = "AD_UNIT_INACTIVE";
                break;

            case WARMING_UP:
                err = "WARMING_UP";
                break;

            case SERVER_ERROR:
                err = "SERVER_ERROR";
                break;

            case PRELOAD_ERROR:
                err = "PRELOAD_ERROR";
                break;

            case AD_IS_ALREADY_SHOWING:
                err = "AD_IS_ALREADY_SHOWING";
                break;

            case PLAYBACK_ERROR:
                err = "PLAYBACK_ERROR";
                break;

            case OTHER:
                err = "OTHER";
                break;
        }
        return err;
    }
}
