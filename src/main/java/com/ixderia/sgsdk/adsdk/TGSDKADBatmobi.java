/*
 * Adapts one ad network's library to the host SDK's common ad interface, covering rewarded video,
 * interstitial (CP and Pop share one slot), interstitial-style video and banner ads. preload
 * initialises the library once, reads each type's placement id from the host config and starts a
 * first load. The library reports results through the four listener fields, which store the loaded
 * ad and forward events to whichever host listeners are set. couldShow checks the stored ads, and
 * show plays one or starts a banner load. Closing or clicking a full-screen ad starts the next
 * load of that type.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.briratia.AdError;
import com.briratia.EtapAdBuild;
import com.briratia.EtapAdConfig;
import com.briratia.EtapAdType;
import com.briratia.ads.BannerAd;
import com.briratia.EtapInterstitial;
import com.briratia.EtapLib;
import com.briratia.IAdListener;
import com.briratia.RewardedVideoAd;
import com.briratia.RewardedVideoAdListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGBannerType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

public final class TGSDKADBatmobi extends TGSDKADBatmobiVersion {

    private Activity activity;
    private TGSDKAD tgsdkad;
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Guards the one-time library init in preload; it is set before init runs and never cleared.
     */
    private boolean hasInit = false;

    private EtapInterstitial interstitialAd = null;
    private String interstitialPlacementId = null;
    private EtapInterstitial videoAd = null;
    private String videoPlacementId = null;
    // banner
    private BannerAd bannerAd = null;
    private String bannerPlacementId = null;
    private String bannerScene = null;
    private ITGBannerADListener bannerADListener;
    /**
     * Created on the first banner preload and backed by its own HandlerThread; it carries only the
     * banner load timeout, message 1.
     */
    private Handler mHandler;

    private RewardedVideoAd rewardedVideoAd = null;
    private String rewardedPlacementId = null;
    /**
     * Set when the network reports a finished rewarded video and cleared in onAdClosed after the
     * award is reported, so each showing starts as not completed.
     */
    private boolean rewardedVideoCompleted = false;


    /**
     * Receives the interstitial load results; a finished load stores the ad so couldShow and show
     * can use it.
     */
    private IAdListener interstitialAdListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            // The library hands the ad back as Object, so the cast relies on this listener only
            // being passed to interstitial-type builders.
            interstitialAd = (EtapInterstitial) ad;
            TGSDKUtil.debug("Batmobi interstitial AD onAdLoadFinish");
            if (preloadListener != null) {
                preloadListener.onCPADLoaded(name());
            }
        }

        @Override
        public void onAdError(AdError adError) {
            interstitialAd = null;
            TGSDKUtil.warning("Batmobi interstitial AD onAdError: " + adError.getMsg());
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), adError.getMsg());
            }
        }

        @Override
        public void onAdShowed() {
            TGSDKUtil.debug("Batmobi interstitial AD onAdShowed");
            if (adListener != null) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdClosed() {
            TGSDKUtil.debug("Batmobi interstitial AD onAdClosed");
            // Starts the next interstitial load as soon as one closes, so the slot can be ready
            // for a later show.
            fetchInterstitialAd(activity);
            if (adListener != null) {
                adListener.onADClose(name());
            }
        }

        @Override
        public void onAdClicked() {
            TGSDKUtil.debug("Batmobi interstitial AD onAdClicked");
            // A click also reloads and is reported to the host as a click followed by a close.
            fetchInterstitialAd(activity);
            if (adListener != null) {
                adListener.onADClick(name());
                adListener.onADClose(name());
            }
        }
    };

    /**
     * Mirrors the interstitial listener for the video slot, but reports loads as video loads and
     * refills videoAd instead.
     */
    private IAdListener videoAdListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            videoAd = (EtapInterstitial) ad;
            TGSDKUtil.debug("Batmobi video AD onAdLoadFinish");
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onAdError(AdError adError) {
            videoAd = null;
            TGSDKUtil.warning("Batmobi video AD onAdError: " + adError.getMsg());
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), adError.getMsg());
            }
        }

        @Override
        public void onAdShowed() {
            TGSDKUtil.debug("Batmobi video AD onAdShowed");
            if (adListener != null) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdClosed() {
            TGSDKUtil.debug("Batmobi video AD onAdClosed");
            fetchVideoAd(activity);
            if (adListener != null) {
                adListener.onADClose(name());
            }
        }

        @Override
        public void onAdClicked() {
            TGSDKUtil.debug("Batmobi video AD onAdClicked");
            fetchVideoAd(activity);
            if (adListener != null) {
                adListener.onADClick(name());
                adListener.onADClose(name());
            }
        }
    };

    /**
     * Banner results; both a finished load and an error cancel the pending 5 second timeout, so
     * onBannerFailed with "Time out" is only sent when neither arrives in time.
     */
    private IAdListener bannerAdListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            if (mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            bannerAd = (BannerAd) ad;
            TGSDKUtil.debug("Batmobi Banner AD onAdLoadFinish");
            if (bannerADListener != null) bannerADListener.onBannerLoaded(bannerScene, name());
            // The view is attached on the UI thread through the host's setBannerView, using the
            // activity and scene saved by the latest show.
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    View view = bannerAd.getView();
                    tgsdkad.setBannerView(activity, view, bannerScene);
                }
            });
        }

        @Override
        public void onAdError(AdError adError) {
            if (mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            bannerAd = null;
            TGSDKUtil.warning("Batmobi Banner AD onAdError: " + adError.getMsg());
            if (bannerADListener != null) bannerADListener.onBannerFailed(bannerScene, name(), adError.getMsg());
        }

        @Override
        public void onAdShowed() {
            TGSDKUtil.debug("Batmobi Banner AD onAdShowed");
        }

        @Override
        public void onAdClosed() {
            TGSDKUtil.debug("Batmobi Banner AD onAdClosed");
            if (bannerADListener != null) bannerADListener.onBannerClose(bannerScene, name());
        }

        @Override
        public void onAdClicked() {
            TGSDKUtil.debug("Batmobi Banner AD onAdClicked");
            if (bannerADListener != null) bannerADListener.onBannerClick(bannerScene, name());
        }
    };

    /**
     * Unlike the other listeners this one does not store the ad on load; rewardedVideoAd was
     * already set by fetchRewardedAd before loadAd.
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted(String placementId, String userId) {
            TGSDKUtil.debug("Batmobi Rewarded AD onRewardedVideoCompleted: " + placementId + ", " + userId);
            rewardedVideoCompleted = true;
            if(adListener != null){
                adListener.onADComplete(name());
            }
        }

        @Override
        public void onAdError(AdError error) {
            TGSDKUtil.warning("Batmobi Rewarded AD onAdError: " + error.getMsg());
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), error.getMsg());
            }
        }

        @Override
        public void onAdLoadFinish(Object ad) {
            TGSDKUtil.debug("Batmobi Rewarded AD onAdLoadFinish");
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onAdShowed() {
            TGSDKUtil.debug("Batmobi Rewarded AD onAdShowed");
            if (adListener != null) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdClosed() {
            TGSDKUtil.debug("Batmobi Rewarded AD onAdClosed");
            // The award succeeds only when onRewardedVideoCompleted fired during this showing; a
            // video closed before its end reports a failed award.
            fetchRewardedAd(activity);
            if (rewardAdListener != null) {
                if (rewardedVideoCompleted) rewardAdListener.onADAwardSuccess(name());
                else rewardAdListener.onADAwardFailed(name(), "batmobi AD not completed");
            }
            if (monitorListener != null) monitorListener.onADAward(rewardedVideoCompleted, name());
            // Reset only after the award and monitor calls have read the flag for this showing.
            rewardedVideoCompleted = false;
            if (adListener != null) {
                adListener.onADClose(name());
            }
        }

        @Override
        public void onAdClicked() {
            TGSDKUtil.debug("Batmobi Rewarded AD onAdClicked");
            if (adListener != null) {
                adListener.onADClick(name());
            }
        }
    };


    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Both the app key parameter check and the declared activity check must pass; the activity
        // check runs only when the key check succeeds.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "BatmobiAppKey") &&
                checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad){
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.briratia.EtapActivity");
    }

    @Override
    public String name() {
        return "batmobi";
    }

    @Override
    public String platformId() {
        return "45";
    }

    /**
     * Does nothing until preload has set a non-empty placement id and an activity is known; the
     * application context is passed instead of the activity itself.
     */
    private void fetchInterstitialAd(Activity activity){
        if (!TextUtils.isEmpty(interstitialPlacementId) && activity != null) {
            EtapAdBuild.Builder builder = new EtapAdBuild.Builder(activity.getApplicationContext(), interstitialPlacementId, EtapAdType.INTERSTITIAL_320X480.getType(), interstitialAdListener);
            EtapLib.load(builder.build());
        }
    }

    private void fetchVideoAd(Activity activity){
        if (!TextUtils.isEmpty(videoPlacementId) && activity != null) {
            // The video slot uses the same 320x480 interstitial type as fetchInterstitialAd and
            // differs only in placement id and listener.
            EtapAdBuild.Builder builder = new EtapAdBuild.Builder(activity.getApplicationContext(), videoPlacementId, EtapAdType.INTERSTITIAL_320X480.getType(), videoAdListener);
            EtapLib.load(builder.build());
        }
    }

    private void fetchRewardedAd(Activity activity){
        if (!TextUtils.isEmpty(rewardedPlacementId) && activity != null) {
            // Each load builds a new RewardedVideoAd, replacing the shown one so couldShow checks
            // the fresh instance.
            rewardedVideoAd = new RewardedVideoAd(activity.getApplicationContext(), rewardedPlacementId);
            rewardedVideoAd.setAdListener(rewardedVideoAdListener);
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener preloadListener) {
        this.preloadListener = preloadListener;
        this.activity = activity;
        this.tgsdkad = tgsdkad;
        // Init and consent handling run on the first preload call only, whatever ad type it asks
        // for.
        if (!hasInit) {
            hasInit = true;
            EtapAdConfig etapConfig = new EtapAdConfig();
            etapConfig.setChannel(TGSDK.getInstance().channelID);
            String consentStatus = TGSDK.getUserGDPRConsentStatus();
            // An empty consent status leaves the library's consent untouched; "no" in any letter
            // case revokes it, and any other value grants it.
            if(!TextUtils.isEmpty(consentStatus)){
                if("no".equalsIgnoreCase(consentStatus)){
                    EtapLib.revokeConsent(activity);
                }else {
                    EtapLib.grantConsent(activity);
                }
            }
            EtapLib.init(activity.getApplicationContext(), tgsdkad.getFromSGPROMO("BatmobiAppKey"), etapConfig);
        }
        // A type's placement id is read and its first load started only while its field is still
        // null; if the lookup gives null, a later preload of that type reads it again.
        switch (adconfig.type) {
            case TGAdType3rdAward:
                if (rewardedPlacementId == null) {
                    rewardedPlacementId = tgsdkad.getFromSGPROMO("BatmobiRewardedPlacementId");
                    fetchRewardedAd(activity);
                }
                break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (interstitialPlacementId == null) {
                    interstitialPlacementId = tgsdkad.getFromSGPROMO("BatmobiInterstitialPlacementId");
                    fetchInterstitialAd(activity);
                }
                break;
            case TGAdType3rdVideo:
                if (videoPlacementId == null) {
                    videoPlacementId = tgsdkad.getFromSGPROMO("BatmobiVideoPlacementId");
                    fetchVideoAd(activity);
                }
                break;
            case TGAdType3rdBanner:
                if (bannerPlacementId == null){
                    bannerPlacementId = tgsdkad.getFromSGPROMO("BatmobiBannerPlacementId");
                    // Banners get no load here; only the placement id and the timeout handler are
                    // prepared, and the load waits for show.
                    if(mHandler == null){
                        HandlerThread thread = new HandlerThread(name() + "Refresh");
                        thread.start();
                        mHandler = new Handler(thread.getLooper()){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if(msg.what == 1){
                                    // Message 1 is the timeout posted by show after it starts a
                                    // banner load.
                                    if (bannerADListener != null) bannerADListener.onBannerFailed(bannerScene, name(), "Time out");
                                }
                            }
                        };
                    }
                }
                break;
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {

    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adconfig) {
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig adconfig) {
        switch (adconfig.type) {
            case TGAdType3rdAward:
                // A rewarded ad counts as ready only when it exists, has loaded and has not been
                // invalidated by the library.
                return rewardedVideoAd != null && !rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded();
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                return interstitialAd != null && interstitialAd.isAdLoaded();
            case TGAdType3rdVideo:
                return videoAd != null && videoAd.isAdLoaded();
            case TGAdType3rdBanner:
                // A banner is considered showable once a placement id is known, before any banner
                // has loaded, because show itself starts the load.
                return !TextUtils.isEmpty(bannerPlacementId);
            default:
                return false;
        }
    }

    @Override
    public void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardAdListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig) {
        this.activity = activity;
        this.tgsdkad = tgsdkad;
        // The scene is saved before the readiness check so banner callbacks and closeBanner report
        // it with the right scene.
        if(adconfig.type == TGAdType.TGAdType3rdBanner) bannerScene = adconfig.scene;
        if (couldShow(adconfig)) {
            switch (adconfig.type) {
                case TGAdType3rdAward:
                    rewardedVideoAd.show();
                    break;
                case TGAdType3rdCP:
                case TGAdType3rdPop:
                    interstitialAd.show();
                    break;
                case TGAdType3rdVideo:
                    videoAd.show();
                    break;
                case TGAdType3rdBanner:
                    // Large banners are rejected through the banner listener and no load starts.
                    if (adconfig.bannerType == TGBannerType.TGBannerLarge){
                        if (bannerADListener != null) bannerADListener.onBannerFailed(adconfig.scene, name(), "BatMobi not support large size banner");
                        return;
                    }
                    // A load starts only when no banner is held; while bannerAd is set, show for a
                    // banner does nothing until closeBanner or a load error clears it.
                    if (bannerAd == null){
                        // Standard banners use 320x50, and medium rectangles switch to 300x250.
                        int bannerSize =  EtapAdType.Banner.BANNER_320X50.getType();
                        if (adconfig.bannerType == TGBannerType.TGBannerMediumRectangle){
                            bannerSize = EtapAdType.Banner.MEDIUM_300X250.getType();
                        }
                        EtapAdBuild.Builder builder = new EtapAdBuild.Builder(activity, bannerPlacementId, bannerSize, bannerAdListener);
                        EtapLib.load(builder.build());
                        // report a timeout if the banner has not loaded within 5 seconds
                        if (mHandler != null){
                            // With no handler, as when no banner preload has run, no timeout is
                            // reported.
                            mHandler.sendEmptyMessageDelayed(1, 5000);
                        }
                    }
                    break;
            }
        }else {
            // Any type whose ad is not ready, including unknown types, is reported as a show
            // failure with "NOT READY".
            if (adListener != null) {
                adListener.onShowFailed(name(), "NOT READY");
            }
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

    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {
        this.bannerADListener = bannerADListener;
    }

    @Override
    public void closeBanner() {
        // Runs on the UI thread; dropping bannerAd lets the next banner show start a new load, and
        // the close event is sent even if clearing throws.
        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerAd = null;
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if (bannerADListener != null) bannerADListener.onBannerClose(bannerScene, name());
                    // Also cancels a pending timeout, so a banner closed while loading does not
                    // later report "Time out".
                    if (mHandler != null){
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });
    }
}
