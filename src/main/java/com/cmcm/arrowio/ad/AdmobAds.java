/*
 * Wraps one AdMob interstitial ad behind the BaseAds lifecycle, and acts only when GameApp reports
 * the Google market is present. init builds the ad, attaches mAdListener and starts a load whose
 * request depends on GDPR state. prepare reloads an existing ad that is not yet loaded, and show
 * displays a loaded ad. The listener callbacks keep isLoaded in step, record which network served
 * the ad, and report open and close events. On close the ad is dropped, so the next prepare or
 * show goes back through init; pause and resume are forwarded to IronSource.
 */
package com.cmcm.arrowio.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.arrowio.AppActivity;
import com.cmcm.arrowio.GameApp;
import com.cmcm.arrowio.ad.base.BaseAds;
import com.cmcm.arrowio.ad.base.IAdListener;
import com.cmcm.arrowio.report.AppsFlyerReporter;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.internalpush.CMPPromotionUtils;
import com.ixvotec.policy.gdpr.GDPRController;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

public class AdmobAds extends BaseAds {

	private static AdmobAds sInstance;
	private static final String DEV_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String TAB_NAME = "arrowio_games_innerpush";
	private InterstitialAd mInterstitialAd;
	private boolean isLoaded = false;
	private IAdListener mIAdListener;
	private int mAdSource = 0;

    public static String RESULT_IDS;

	public AdmobAds() {
		RESULT_IDS = "ca-app-pub-0000000000000000/1111111111"; // 变现广告位
	}

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both passed the first check from each building one.
	 */
	public static AdmobAds getInstance() {
		if (sInstance == null) {
			synchronized (AdmobAds.class) {
				if (sInstance == null) {
					sInstance = new AdmobAds();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void onCreate(Activity activity) {
		// Without the Google market no ad is built here, so canShow and show both keep returning
		// false.
		if(GameApp.isExistGoogleMarket) {
			init();
		}
	}

	@Override
	public void onResume(Activity activity) {
		IronSource.onResume(activity);
	}

	@Override
	public void onPaused(Activity activity) {
		IronSource.onPause(activity);
	}

	private void init() {
		try {
			// The ad is built only when none exists; onAdClosed sets the field to null, so a later
			// call creates a fresh ad.
			if (mInterstitialAd == null) {
				mInterstitialAd = new InterstitialAd(AppActivity.getActivityRef());
				mInterstitialAd.setAdUnitId(RESULT_IDS);
				mInterstitialAd.setAdListener(mAdListener);
				AdRequest adRequest = null;

				Bundle extrasGDPR = new Bundle();
				// In a GDPR-enforced country without consent, the extra "npa"="1" goes to the
				// AdMob adapter to request non-personalized ads. With consent, Unity Ads metadata
				// "gdpr.consent" is committed before a plain request. Elsewhere a plain request is
				// sent.
				if(GDPRController.checkIsGDPREnforcedCountry(GameApp.mContext)){
					if (!GDPRController.checkIfGDPRAgreedAdStayInformed(GameApp.mContext)) {
						extrasGDPR.putString("npa", "1");
						adRequest = new AdRequest.Builder()
								.addNetworkExtrasBundle(AdMobAdapter.class, extrasGDPR)
								.build();
						mInterstitialAd.loadAd(adRequest);
					} else {
						MetaData gdprMetaData = new MetaData(GameApp.mContext);
						gdprMetaData.set("gdpr.consent", true);
						gdprMetaData.commit();
						adRequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(adRequest);
					}
				}else {
					adRequest = new AdRequest.Builder().build();
					mInterstitialAd.loadAd(adRequest);
				}
				CMLog.d("admob", "init----");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean canShow() {
		// Uses the isLoaded flag maintained by the listener callbacks rather than asking the ad
		// itself.
		return GameApp.isExistGoogleMarket && isLoaded;
	}

	@Override
	public boolean show() {
		boolean isShow = false;
		try {
			// When no ad exists, this call only starts a load and returns false; a later call can
			// show it once loaded.
			if (mInterstitialAd == null) {
				// 每一次show 重新生成一个新的adview
				init();
			} else {
				// 已经有了控件
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					isShow = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Even after a successful show, the result is false when the Google market flag is off.
		return isShow && GameApp.isExistGoogleMarket;
	}

	@Override
	public void prepare() {
		if(GameApp.isExistGoogleMarket) {
			if (mInterstitialAd == null) {
				init();
			} else {
				if (!mInterstitialAd.isLoaded()) {
					// 执行预加载
					CMLog.d("admob", "prepare----");
					AdRequest adRequest = null;
					Bundle extrasGDPR = new Bundle();
					if(GDPRController.checkIsGDPREnforcedCountry(GameApp.mContext)) {
						if (!GDPRController.checkIfGDPRAgreedAdStayInformed(GameApp.mContext)) {
							extrasGDPR.putString("npa", "1");
							adRequest = new AdRequest.Builder()
									.addNetworkExtrasBundle(AdMobAdapter.class, extrasGDPR)
									.build();
							mInterstitialAd.loadAd(adRequest);
						} else {
							adRequest = new AdRequest.Builder().build();
							mInterstitialAd.loadAd(adRequest);
						}
					} else {
						adRequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(adRequest);
					}
					// Cleared after the new load is issued; onAdLoaded sets it back to true when
					// the load finishes.
					isLoaded = false;
				}
			}
		}
	}

	private com.google.android.gms.ads.AdListener mAdListener = new com.google.android.gms.ads.AdListener() {
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if (mInterstitialAd != null) {
				String adapterClassName = mInterstitialAd.getMediationAdapterClassName();
				if (!TextUtils.isEmpty(adapterClassName)) {
					// Adapter names containing "FacebookAdapter" map to source 1 and
					// "AdMobAdapter" to 2001. Any other name keeps the current value, which is 0
					// after a close resets it.
					if (adapterClassName.contains("FacebookAdapter")) {
						mAdSource = 1;
					} else if (adapterClassName.contains("AdMobAdapter")) {
						mAdSource = 2001;
					}
				}
			}
			// For example, an open served through the AdMob adapter reports
			// "uptime=<millis>&scenes=1&action=1&source=2001". The close report uses action=3.
			String params = "uptime=" + System.currentTimeMillis()
					+ "&scenes=1&action=1"
					+ "&source=" + mAdSource;
			CMPPromotionUtils.reportData(TAB_NAME, params);
			CMLog.d("admob", "onAdOpened =" + mInterstitialAd.getMediationAdapterClassName());
			if (mIAdListener != null) {
				mIAdListener.onInterstitialShow();
			}
		}
		
		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			CMLog.d("admob", "onAdLeftApplication");

		}
		
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			isLoaded = true;
			CMLog.d("admob", "onAdLoaded");
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			CMLog.d("admob", "onAdFailedToLoad = " + errorCode);
			isLoaded = false;
		}
		
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			if (mIAdListener != null) {
				mIAdListener.onInterstitialClose();
			}
			CMLog.d("admob", "onAdClosed");
			isLoaded = false;
			String params = "uptime=" + System.currentTimeMillis()
					+ "&scenes=1&action=3"
					+ "&source=" + mAdSource;
			CMPPromotionUtils.reportData(TAB_NAME, params);
			AppsFlyerReporter.reportCloseAd(GameApp.mContext, "1");
			// Dropping the ad forces init to build a new one on the next prepare or show. The
			// source is reset to 0 so it does not carry over to the next ad.
			mInterstitialAd = null;
			mAdSource = 0;
		}
	};

	@Override
	public void setListener(IAdListener listener) {
		// The listener receives the show and close callbacks. It may be null, since each callback
		// checks it before calling.
		mIAdListener = listener;
	}
}
