/*
 * Connects the AppLovin SDK to the TGSDK ad-source contract for interstitial, video, rewarded and
 * banner ads. preload must run first: it creates the shared AppLovinSdk once, reads zone IDs and
 * ad flows, creates one ad object per ad type, and builds the banner refresh handler. The load
 * listeners store each received ad in a field, couldShow reads those fields and the SDK's
 * readiness flags, and show renders the ad and clears the field. AppLovin callbacks are passed on
 * to whichever TGSDK listener fields have been set, and each of those fields may still be null.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own AppLovin listener for rewarded ads and for clicks and playback on
 * interstitials. Interstitial and video loads and displays use separate anonymous listeners, so
 * each result lands in the matching field.
 */
public class TGSDKADApplovin extends TGSDKADApplovinVersion implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener, AppLovinAdClickListener, AppLovinAdRewardListener
{
    /**
     * All four listener fields stay null until their setters or preload assign them, and every
     * callback checks for null before calling them.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;
    /**
     * Assigned only in show, and loadAndSetBanner refuses to run while it is null.
     */
    private TGSDKAD tgSDKAD;

    /**
     * Set by preload and show. The interstitial and video adHidden handlers set it back to null
     * after they recreate their dialog.
     */
    private Activity activity;

    /**
     * Created once in preload. appLovinAd holds the loaded ad that this dialog will render.
     */
    private AppLovinInterstitialAdDialog ad = null;
    private AppLovinInterstitialAdDialog videoAd = null;
    /**
     * The default rewarded ad, built from ApplovinRewardZoneID. show uses it when checkPrice
     * returns no flow placement.
     */
    private AppLovinIncentivizedInterstitial rewardAd = null;
    /**
     * Maps a flow placement to its rewarded ad. preload builds it once, with at most one entry.
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> ads = null;

    /**
     * Set by the load listeners and cleared right after showAndRender, so a non-null value means
     * an unshown ad is waiting.
     */
    private AppLovinAd appLovinAd = null;
    private AppLovinAd appLovinVideoAd = null;
    /**
     * Created lazily by loadAndSetBanner and destroyed by closeBanner. While it exists, couldShow
     * refuses another banner show.
     */
    private AppLovinAdView adView;
    /**
     * Runs on its own HandlerThread. Message 0 means refresh the banner and message 1 means the
     * load timed out.
     */
    private Handler mHandler;
    /**
     * The refresh period in seconds, set by show. For example, 30 gives a 30000 ms delay for
     * message 0.
     */
    private int bannerInterval;

    /**
     * The ad-flow entries for "applovin", indexed by the stored show count.
     */
    private List<TGSDKADFlow.AdFlow> flows;
    private AppLovinSdk sdk;
    private String interstitialZoneID, videoZoneID;
    /**
     * bannerScene is taken from the latest banner show and passed to every banner callback.
     */
    private String bannerScene = null, bannerZoneID = "";
    private ITGBannerADListener bannerADListener;

    @Override
    public void init(TGSDKAD tgsdkad)
    {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad)
    {
        // Both the SDK key parameter and the AppLovin interstitial activity check must pass.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "ApplovinSDKKey") && checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad)
    {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.applovin.adview.AppLovinInterstitialActivity");
    }

    @Override
    public String name()
    {
        // This string is the key into the ad-flow map, and it is the source name given to every
        // listener callback.
        return "applovin";
    }

    @Override
    public String platformId()
    {
        return "6";
    }

    @Override
    public void preload(final Activity activity, final TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig, ITGPreloadListener preloadListener)
    {
        {
            // Passing a null listener keeps the one set by an earlier call.
            if (preloadListener != null) this.preloadListener = preloadListener;
            this.activity = activity;

            // Zone IDs are read again on every preload, so later calls can change them.
            String rewardZoneID = tgsdkad.getFromSGPROMO("ApplovinRewardZoneID");
            interstitialZoneID = tgsdkad.getFromSGPROMO("ApplovinInterstitialZoneID");
            bannerZoneID = tgsdkad.getFromSGPROMO("ApplovinBannerZoneID");
            videoZoneID = tgsdkad.getFromSGPROMO("ApplovinVideoZoneID");

            // The SDK is created only on the first preload. Consent and age flags are applied
            // before the instance is created and initialized.
            if (sdk == null)
            {
                String gdprStatus = TGSDK.getUserGDPRConsentStatus();
                // An empty status leaves consent untouched. Any other value except "yes" (any
                // case) sets consent to false.
                if (!TextUtils.isEmpty(gdprStatus))
                    AppLovinPrivacySettings.setHasUserConsent("yes".equalsIgnoreCase(gdprStatus), activity);


                String isAgeRestricted = TGSDK.getIsAgeRestrictedUser();
                // Only "yes" calls setIsAgeRestrictedUser. Any other value makes no call at all.
                if (!TextUtils.isEmpty(isAgeRestricted) && "yes".equalsIgnoreCase(isAgeRestricted))
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity);

                String key = tgsdkad.getFromSGPROMO("ApplovinSDKKey");

                AppLovinSdkSettings settings = new AppLovinSdkSettings();
                settings.setVerboseLogging(TGSDK.getInstance().debugEnv);
                sdk = AppLovinSdk.getInstance(key, settings, activity);

                sdk.initialize(key, settings, activity);

                // Flows are read only inside the first-init block, so later preloads never refresh
                // them.
                if (tgsdkad.adflow != null && tgsdkad.adflow.adflow != null && tgsdkad.adflow.adflow.containsKey(name()))
                    flows = tgsdkad.adflow.adflow.get(name());
            }
            switch (tgsdkadConfig.type)
            {
                case TGAdType3rdCP:
                case TGAdType3rdPop:
                    // Each dialog is created only once. After that, reloadAd and the adHidden
                    // handlers take care of loading. An empty zone ID creates nothing, and
                    // couldShow then stays false.
                    if (ad == null && !TextUtils.isEmpty(interstitialZoneID))
                    {
                        ad = AppLovinInterstitialAd.create(sdk, activity);
                        ad.setAdClickListener(this);
                        ad.setAdDisplayListener(adDisplayListener);
                        ad.setAdVideoPlaybackListener(this);

                        // The result goes to adLoadListener, which stores appLovinAd and reports
                        // onCPADLoaded.
                        sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
                    }
                    break;
                case TGAdType3rdVideo:
                    // Same pattern as the interstitial, but with the video zone and the video
                    // listeners.
                    if (videoAd == null && !TextUtils.isEmpty(videoZoneID))
                    {
                        videoAd = AppLovinInterstitialAd.create(sdk, activity);
                        videoAd.setAdClickListener(this);
                        videoAd.setAdDisplayListener(videoAdDisplayListener);
                        videoAd.setAdVideoPlaybackListener(this);

                        sdk.getAdService().loadNextAdForZoneId(videoZoneID, videoAdLoadListener);
                    }
                    break;
                case TGAdType3rdAward:
                    {
                        // The stored show count picks the flow entry. For example, with 3 flows
                        // and showADTimes 1, flows.get(1)'s placement is preloaded. With
                        // showADTimes 3 the map is created empty.
                        int showADTimes = TGDatabaseHelper.getInstance().getShowADTimes();

                        // The ads == null check means the map is built only once. If it starts out
                        // empty, it stays empty for later preloads too.
                        if (flows != null && flows.size() > 0 && ads == null)
                        {
                            ads = new HashMap<>(1);
                            if (flows.size() > showADTimes)
                            {
                                TGSDKADFlow.AdFlow adFlow = flows.get(showADTimes);
                                if (adFlow != null && ads.get(adFlow.placement) == null)
                                {
                                    AppLovinIncentivizedInterstitial rewardAd = AppLovinIncentivizedInterstitial.create(adFlow.placement, sdk);
                                    rewardAd.preload(this);
                                    ads.put(adFlow.placement, rewardAd);
                                }
                            }
                        }

                        // The default rewarded ad is created whatever the flows hold, so show
                        // always has a fallback.
                        if (this.rewardAd == null)
                        {
                            this.rewardAd = AppLovinIncentivizedInterstitial.create(rewardZoneID, sdk);

                            this.rewardAd.preload(this);
                        }
                    }
                    break;
                case TGAdType3rdBanner:
                    // The banner branch only prepares the refresh handler. The actual load happens
                    // in show.
                    if (mHandler == null)
                    {
                        HandlerThread handlerThread = new HandlerThread("applovinRefresh");
                        handlerThread.start();
                        mHandler = new Handler(handlerThread.getLooper())
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                // Message 0 refreshes only while adView exists, and it posts
                                // itself again after every bannerInterval seconds. The chain stops
                                // when closeBanner clears all messages.
                                if (msg.what == 0)
                                {
                                    TGSDKUtil.warning("Applovin   handleMessage: Refresh");
                                    if (adView != null)
                                    {
                                        TGSDK.getInstance().runAtUIThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                loadAndSetBanner();
                                            }
                                        });
                                        // This repost happens on the handler thread before the
                                        // posted UI load can finish, so the banner's adReceived
                                        // sees a pending message 0 and does not post a second one.
                                        mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                                    }
                                }
                                // Message 1 is the 5-second timeout that loadAndSetBanner posts.
                                // The banner load callbacks remove it once an answer arrives.
                                if (msg.what == 1)
                                {
                                    if (bannerADListener != null)
                                        bannerADListener.onBannerFailed(bannerScene, name(), "Time out");
                                }
                            }
                        };
                    }
                    break;
                default:
                    // An unknown type is only logged. The preload listener is not told.
                    TGSDKUtil.warning("applovin unknow ad type");
            }
        }
    }

    /**
     * Rewarded ads are preloaded only when not ready, so a ready ad is not replaced. Interstitial
     * and video zones load again whenever their dialog exists, and the new ad overwrites the
     * stored one when it arrives.
     */
    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad)
    {
        if (rewardAd != null && !rewardAd.isAdReadyToDisplay())
        {
            rewardAd.preload(this);
        }

        if (ads != null && ads.size() > 0)
        {
            for (AppLovinIncentivizedInterstitial r : ads.values())
            {
                if (r != null && !r.isAdReadyToDisplay())
                {
                    r.preload(this);
                }
            }
        }

        if (ad != null && sdk != null && !TextUtils.isEmpty(interstitialZoneID))
        {
            sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
        }

        if (videoAd != null && sdk != null && !TextUtils.isEmpty(videoZoneID))
        {
            sdk.getAdService().loadNextAdForZoneId(videoZoneID, videoAdLoadListener);
        }
    }

    /**
     * Handles interstitial zone loads. A success fills appLovinAd for couldShow. A failure goes
     * only to the monitor listener, not to the preload listener.
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener()
    {
        @Override
        public void adReceived(AppLovinAd appLovinAd)
        {
            TGSDKADApplovin.this.appLovinAd = appLovinAd;

            TGSDKUtil.debug("Applovin interstitial adReceived: " + appLovinAd.getAdIdNumber());

            if (preloadListener != null)
                preloadListener.onCPADLoaded(name());
        }

        @Override
        public void failedToReceiveAd(int errorCode)
        {
            String reason = "Applovin interstitial failedToReceiveAd : " + errorCode;

            TGSDKUtil.debug(reason);

            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(), reason);
        }
    };

    /**
     * Handles video zone loads the same way as adLoadListener, but fills appLovinVideoAd and
     * reports onVideoADLoaded.
     */
    private AppLovinAdLoadListener videoAdLoadListener = new AppLovinAdLoadListener()
    {
        @Override
        public void adReceived(AppLovinAd appLovinAd)
        {
            TGSDKADApplovin.this.appLovinVideoAd = appLovinAd;
            TGSDKUtil.debug("Applovin video adReceived: " + appLovinAd.getAdIdNumber());

            if (preloadListener != null)
                preloadListener.onVideoADLoaded(name());
        }

        @Override
        public void failedToReceiveAd(int errorCode)
        {
            String reason = "Applovin video failedToReceiveAd : " + errorCode;

            TGSDKUtil.debug(reason);

            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(), reason);
        }
    };

    /**
     * Receives loads for every rewarded ad preloaded with this, including the default one. It
     * reports onVideoADLoaded once per ready entry in ads, so with ads null or empty nothing is
     * reported.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd)
    {
        TGSDKUtil.debug("applovin onVideoADLoaded: " + appLovinAd.getAdIdNumber());

        if (preloadListener != null && ads != null && ads.size() > 0)
        {
            for (AppLovinIncentivizedInterstitial r : ads.values())
            {
                if (r != null && r.isAdReadyToDisplay())
                {
                    preloadListener.onVideoADLoaded(name());
                }
            }
        }
    }

    /**
     * Receives rewarded preload failures and passes them on to the monitor listener only.
     */
    @Override
    public void failedToReceiveAd(int errorCode)
    {
        TGSDKUtil.debug("applovin failedToReceiveAd : " + errorCode);

        if (monitorListener != null)
            monitorListener.onADFetchFailed(name(), "applovin failedToReceiveAd : " + errorCode);
    }

    /**
     * Display-hidden callback for rewarded ads. It preloads every rewarded ad that is no longer
     * ready before reporting onADClose.
     */
    @Override
    public void adHidden(AppLovinAd appLovinAd)
    {
        if (rewardAd != null && !rewardAd.isAdReadyToDisplay())
        {
            rewardAd.preload(this);
        }

        if (ads != null && ads.size() > 0)
        {
            for (AppLovinIncentivizedInterstitial r : ads.values())
            {
                if (r != null && !r.isAdReadyToDisplay())
                {
                    r.preload(this);
                }
            }
        }
        TGSDKUtil.debug("applovin onADClose");
        if (listener != null)
            listener.onADClose(name());
    }

    /**
     * Returns the flow entry only when its type matches the requested type and its placement's ad
     * is ready. Otherwise it returns null, and show falls back to the default ad. For example,
     * showADTimes 2 with 2 flows gives null.
     */
    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig tgsdkadConfig)
    {
        int showADTimes = TGDatabaseHelper.getInstance().getShowADTimes();

        if (flows != null && flows.size() > showADTimes && ads != null && ads.size() > 0)
        {
            TGSDKADFlow.AdFlow adFlow = flows.get(showADTimes);

            if (adFlow != null && adFlow.type == tgsdkadConfig.type)
            {
                AppLovinIncentivizedInterstitial rewardAd = ads.get(adFlow.placement);
                if (rewardAd != null && rewardAd.isAdReadyToDisplay())
                {
                    return adFlow;
                }
            }
        }

        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig tgsdkadConfig)
    {
        // Starts as true, and each case clears it when its ad object or loaded ad is missing.
        boolean ready = true;
        switch (tgsdkadConfig.type)
        {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (ad == null || appLovinAd == null)
                    ready = false;
                break;
            case TGAdType3rdAward:
                if (rewardAd == null || !rewardAd.isAdReadyToDisplay())
                    ready = false;
                break;
            case TGAdType3rdVideo:
                if (videoAd == null || appLovinVideoAd == null)
                    ready = false;
                break;
            case TGAdType3rdBanner:
                // A banner is showable only once the SDK exists and before any banner view has
                // been created.
                if (sdk == null || adView != null)
                    ready = false;
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + tgsdkadConfig.scene + "] AD type");
                ready = false;
        }

        return ready;
    }

    @Override
    public void setADListener(ITGADListener iTGADListener)
    {
        listener = iTGADListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener iTGRewardVideoADListener)
    {
        rewardAdListener = iTGRewardVideoADListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener iTGADMonitorListener)
    {
        monitorListener = iTGADMonitorListener;
    }

    @Override
    public void show(Activity activity, final TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig)
    {
        // The scene changes only on banner shows, so banner callbacks keep their own scene across
        // other ad types.
        if (tgsdkadConfig.type == TGAdType.TGAdType3rdBanner)
        {
            bannerScene = tgsdkadConfig.scene;
        }
        this.activity = activity;
        this.tgSDKAD = tgsdkad;
        switch (tgsdkadConfig.type)
        {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (couldShow(tgsdkadConfig))
                {
                    // Clearing the field makes couldShow false until the next load arrives.
                    ad.showAndRender(appLovinAd);
                    appLovinAd = null;
                }
                else if (listener != null)
                    listener.onShowFailed(name(), "applovin not ready");
                break;
            case TGAdType3rdVideo:
                if (couldShow(tgsdkadConfig))
                {
                    videoAd.showAndRender(appLovinVideoAd);
                    appLovinVideoAd = null;
                }
                else if (listener != null)
                    listener.onShowFailed(name(), "applovin not ready");
                break;
            case TGAdType3rdAward:
                {
                    // A ready flow placement wins over the default rewarded ad.
                    TGSDKADFlow.AdFlow adFlow = checkPrice(tgsdkadConfig);

                    if (adFlow != null)
                    {
                        // this is passed as the reward, playback, display and click listener, so
                        // all four kinds of events go to this class's methods.
                        ads.get(adFlow.placement).show(activity, this, this, this, this);
                    }
                    else if (couldShow(tgsdkadConfig))
                    {
                        rewardAd.show(activity, this, this, this, this);
                    }
                    else if (listener != null)
                        listener.onShowFailed(name(), "applovin not ready");
                }
                break;
            case TGAdType3rdBanner:
                if (couldShow(tgsdkadConfig))
                {
                    // The interval is stored before loading so that the refresh delay uses the
                    // latest config value.
                    bannerInterval = tgsdkadConfig.bannerInterval;
                    loadAndSetBanner();
                }
                else if (listener != null)
                    listener.onShowFailed(name(), "applovin not ready");
        }
    }

    /**
     * Called by show and by refresh message 0. It checks its preconditions, posts the timeout, and
     * then creates or reloads the banner on the UI thread.
     */
    private void loadAndSetBanner()
    {
        if (tgSDKAD == null || activity == null)
        {
            if (bannerADListener != null)
                bannerADListener.onBannerFailed(bannerScene, name(), "activity or tgsdkad is null");
            return;
        }

        if (sdk == null)
        {
            if (bannerADListener != null)
                bannerADListener.onBannerFailed(bannerScene, name(), "AppLovinSdk is null");
            return;
        }
        if (mHandler != null)
        {
            // Without a handler, which exists only if a banner preload ran, there is neither a
            // timeout nor any refresh.
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
        TGSDK.getInstance().runAtUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The view is built only once. Later calls only load a new ad into it.
                    if (adView == null)
                    {
                        adView = new AppLovinAdView(sdk, AppLovinAdSize.BANNER, activity);
                        adView.setAdLoadListener(new AppLovinAdLoadListener()
                        {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd)
                            {
                                TGSDKUtil.debug("Applovin Banner adReceived");
                                if (bannerADListener != null)
                                    bannerADListener.onBannerLoaded(bannerScene, name());

                                if (mHandler != null)
                                {
                                    mHandler.removeMessages(1);
                                    // The hasMessages(0) check keeps a second refresh chain from
                                    // starting. Without it, every refresh-triggered load would
                                    // queue another message 0 on top of the one the refresh
                                    // handler already posts.
                                    if (!mHandler.hasMessages(0))
                                        mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode)
                            {
                                String reason = "Applovin Banner failedToReceiveAd : " + errorCode;

                                TGSDKUtil.warning(reason);

                                if (bannerADListener != null)
                                    bannerADListener.onBannerFailed(bannerScene, name(), reason);

                                if (mHandler != null)
                                {
                                    // A failure cancels the timeout but posts no refresh, so
                                    // refreshing continues only if a message 0 is already queued.
                                    mHandler.removeMessages(1);
                                }
                            }
                        });

                        adView.setAdClickListener(new AppLovinAdClickListener()
                        {
                            @Override
                            public void adClicked(AppLovinAd appLovinAd)
                            {
                                TGSDKUtil.debug("Applovin Banner  adClicked: ");
                                if (bannerADListener != null)
                                    bannerADListener.onBannerClick(bannerScene, name());
                            }
                        });
                        adView.setAdDisplayListener(new AppLovinAdDisplayListener()
                        {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd)
                            {
                                TGSDKUtil.debug("Applovin Banner adDisplayed: ");

                            }

                            @Override
                            public void adHidden(AppLovinAd appLovinAd)
                            {
                                TGSDKUtil.debug("Applovin Banner adHidden: ");
                            }
                        });

                        // The view is attached only on creation. Reloads reuse the same attached
                        // view.
                        tgSDKAD.setBannerView(activity, adView, bannerScene);
                    }
                    adView.loadNextAd();

                }
                catch (Exception e)
                {
                    // Any exception while building or loading is reported as a banner failure, and
                    // the pending timeout is cancelled.
                    if (bannerADListener != null)
                        bannerADListener.onBannerFailed(bannerScene, name(), e.getLocalizedMessage());
                    if (mHandler != null)
                        mHandler.removeMessages(1);
                }
            }
        });

    }

    @Override
    public void back(Activity activity)
    {

    }

    @Override
    public void onStart(Activity activity)
    {

    }

    @Override
    public void onStop(Activity activity)
    {

    }

    /**
     * Display callback for rewarded ads shown with this.
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd)
    {
        TGSDKUtil.debug("applovin onShowSuccess");
        if (listener != null)
            listener.onShowSuccess(name());
    }

    @Override
    public void onPause(Activity activity)
    {

    }

    @Override
    public void onResume(Activity activity)
    {

    }

    @Override
    public void adClicked(AppLovinAd appLovinAd)
    {
        TGSDKUtil.debug("applovin onADClick");
        if (listener != null)
            listener.onADClick(name());
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd)
    {
        TGSDKUtil.debug("applovin videoPlaybackBegan");
    }

    /**
     * Completion is reported whatever percentViewed or fullyWatched say.
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched)
    {
        TGSDKUtil.debug("applovin onADComplete");

        if (listener != null)
            listener.onADComplete(name());
    }

    /**
     * Display listener for interstitial dialogs only, so the video path can report differently.
     */
    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener()
    {
        @Override
        public void adDisplayed(AppLovinAd ad)
        {
            TGSDKUtil.debug("Applovin interstitial onShowSuccess");
            if (listener != null)
                listener.onShowSuccess(name());
        }

        @Override
        public void adHidden(AppLovinAd ad)
        {
            // When hidden, a fresh dialog is created with the same listeners and the next ad is
            // loaded. activity is then nulled, so this runs again only after show or preload sets
            // it.
            if (TGSDKADApplovin.this.ad != null && sdk != null && !TextUtils.isEmpty(interstitialZoneID) && activity != null)
            {
                TGSDKADApplovin.this.ad = AppLovinInterstitialAd.create(sdk, activity);
                TGSDKADApplovin.this.ad.setAdClickListener(TGSDKADApplovin.this);
                TGSDKADApplovin.this.ad.setAdDisplayListener(adDisplayListener);
                TGSDKADApplovin.this.ad.setAdVideoPlaybackListener(TGSDKADApplovin.this);

                sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
                activity = null;
            }
            TGSDKUtil.debug("Applovin interstitial onADClose");
            if (listener != null)
                listener.onADClose(name());
        }
    };

    /**
     * Display listener for video dialogs. On hide it reports onADComplete before onADClose.
     */
    private AppLovinAdDisplayListener videoAdDisplayListener = new AppLovinAdDisplayListener()
    {
        @Override
        public void adDisplayed(AppLovinAd ad)
        {
            TGSDKUtil.debug("Applovin video onShowSuccess");
            if (listener != null)
                listener.onShowSuccess(name());
        }

        @Override
        public void adHidden(AppLovinAd ad)
        {
            // Recreates the video dialog and loads the next video ad, under the same conditions as
            // the interstitial handler.
            if (TGSDKADApplovin.this.videoAd != null && sdk != null && !TextUtils.isEmpty(videoZoneID) && activity != null)
            {
                TGSDKADApplovin.this.videoAd = AppLovinInterstitialAd.create(sdk, activity);
                TGSDKADApplovin.this.videoAd.setAdClickListener(TGSDKADApplovin.this);
                TGSDKADApplovin.this.videoAd.setAdDisplayListener(videoAdDisplayListener);
                TGSDKADApplovin.this.videoAd.setAdVideoPlaybackListener(TGSDKADApplovin.this);

                sdk.getAdService().loadNextAdForZoneId(videoZoneID, videoAdLoadListener);
                activity = null;
            }
            TGSDKUtil.debug("Applovin video onADClose");
            if (listener != null)
            {
                listener.onADComplete(name());
                listener.onADClose(name());
            }
        }
    };

    /**
     * A verified reward reports success to the reward listener and true to the monitor.
     */
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map response)
    {
        TGSDKUtil.debug("applovin onADAwardSuccess : applovin");
        if (rewardAdListener != null)
            rewardAdListener.onADAwardSuccess(name());

        if (monitorListener != null)
            monitorListener.onADAward(true, name());
    }

    /**
     * This and the next three reward callbacks report failure with their own reason string, and
     * false to the monitor.
     */
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map response)
    {
        TGSDKUtil.debug("applovin onADAwardFailed : userOverQuota");

        if (rewardAdListener != null)
            rewardAdListener.onADAwardFailed(name(), "userOverQuota");

        if (monitorListener != null)
            monitorListener.onADAward(false, name());
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map response)
    {
        TGSDKUtil.debug("applovin onADAwardFailed : userReqardRejected");

        if (rewardAdListener != null)
            rewardAdListener.onADAwardFailed(name(), "userRewardRejected");

        if (monitorListener != null)
            monitorListener.onADAward(false, name());
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode)
    {
        TGSDKUtil.debug("applovin onADAwardFailed : validationRequestFailed");

        if (rewardAdListener != null)
            rewardAdListener.onADAwardFailed(name(), "validationRequestFailed : " + errorCode);

        if (monitorListener != null)
            monitorListener.onADAward(false, name());
    }

    /**
     * The user declined the rewarded ad. Both listeners are told it failed.
     */
    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd)
    {
        TGSDKUtil.debug("applovin onADAwardFailed : userDeclinedToViewAd");

        if (rewardAdListener != null)
            rewardAdListener.onADAwardFailed(name(), "userDeclinedToViewAd");

        if (monitorListener != null)
            monitorListener.onADAward(false, name());
    }

    @Override
    public void onDestroy(Activity activity)
    {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void cleanCache()
    {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener)
    {
        this.bannerADListener = bannerADListener;
    }

    /**
     * On the UI thread it destroys the view and then, in finally, always reports close and clears
     * every handler message, which stops refresh and timeout. The handler thread stays alive and
     * is reused by later shows.
     */
    @Override
    public void closeBanner()
    {
        TGSDK.getInstance().runAtUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (adView != null)
                    {
                        adView.destroy();
                        adView = null;
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (bannerADListener != null)
                        bannerADListener.onBannerClose(bannerScene, name());
                    if (mHandler != null)
                    {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });

    }
}
