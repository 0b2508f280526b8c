/*
 * Adapts the Unity Ads SDK to the TGSDK adapter contract for plain video and rewarded video ads.
 * preload reads the zone ids from SGPROMO settings, and on its first call it also captures the
 * ad-flow list and initializes UnityAds with this object as the listener. show relies on that: it
 * plays either the flow placement chosen by checkPrice or the configured zone if couldShow finds
 * it ready. Outcomes arrive through the IUnityAdsListener callbacks, which translate Unity states
 * into calls on whichever ad, reward, preload and monitor listeners are stored in the fields.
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
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;

public class TGSDKADUnityads extends TGSDKADUnityadsVersion implements IUnityAdsListener{
	/**
	 * Guards UnityAds.initialize so it runs only once; later preloads still update the zone ids
	 * and the preload listener.
	 */
	private boolean hasInit = false;
	/**
	 * Placement ids for rewarded and plain video; preload overwrites the one matching the
	 * requested ad type with its configured value.
	 */
	private String rewardedVideoZone = "rewardedVideoZone";
	private String defaultZone = "defaultZone";
	/**
	 * Each callback checks its listener for null before use, so any of these can be left unset.
	 */
	private ITGADListener listener = null;
	private ITGPreloadListener preloadListener = null;
	private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

	@Override
	public void init(TGSDKAD tgSDKAD) {

	}

	@Override
	public boolean checkParams(TGSDKAD tgSDKAD) {
		// Usable only if both the game id parameter and the Unity ad activity pass the factory
		// checks.
		return TGSDKADSDKFactory.checkADSDKParams(name(), "UnityadsGameId") && checkADSDK(tgSDKAD);
	}

	@Override
	public boolean checkADSDK(TGSDKAD tgSDKAD) {
		return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.unity3d.ads.adunit.AdUnitActivity");
	}

	@Override
	public String name() {
		return "unityads";
	}

	@Override
	public String platformId() {
		return "5";
	}
	
	@Override
	public void preload(final Activity activity, final TGSDKAD tgSDKAD, final TGSDKADConfig tgsdkadConfig,
			final ITGPreloadListener preloadListener) {
        // A null argument keeps the previously stored preload listener rather than clearing it.
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }
        // Only the zone for the requested type changes, so preloading both types sets both zones.
        switch (tgsdkadConfig.type) {		
        case TGAdType3rdVideo	:
        	defaultZone = tgSDKAD.getFromSGPROMO("UnityadsDefaultZone");
        	break;
        case TGAdType3rdAward	:
        	rewardedVideoZone = tgSDKAD.getFromSGPROMO("UnityadsRewardZone");
        	break;
        default					:
        	break;
        }
        
        if (!hasInit) {
        	// The flow list is read only on the first preload; later changes to tgSDKAD.adflow are
        	// ignored once hasInit is true.
        	if (tgSDKAD.adflow != null && tgSDKAD.adflow.adflow != null && tgSDKAD.adflow.adflow.containsKey(name())) {
            	flows = tgSDKAD.adflow.adflow.get(name());
            }
        	String gameId = tgSDKAD.getFromSGPROMO("UnityadsGameId");
            // Registering this object as the listener routes every Unity callback below to this
            // instance; debugEnv is passed as the test-mode flag.
            UnityAds.initialize(activity, gameId, this, TGSDK.getInstance().debugEnv);
            String debugMode = tgSDKAD.getFromSGPROMO("UnityadsDebugMode");
            // Debug mode is turned on only for the value "yes" in any letter case; any other value
            // leaves it unchanged.
            if (!TextUtils.isEmpty(debugMode) && "yes".equalsIgnoreCase(debugMode)) {
                UnityAds.setDebugMode(true);
            }
            hasInit = true;
        }
	}

	@Override
	public void reloadAd(Activity activity, TGSDKAD tgSDKAD) {
		
	}
	
	/**
	 * Turns a placement state into text for debug logs; couldShow calls it only when debugEnv is
	 * on.
	 */
	private String showPlacementState(String placementID) {
		UnityAds.PlacementState state = UnityAds.getPlacementState(placementID);
		String result;
		switch (state) {
		case DISABLED:
			result = "DISABLED";
			break;
		case NO_FILL:
			result = "NO_FILL";
			break;
		case NOT_AVAILABLE:
			result = "NOT_AVAILABLE";
			break;
		case READY:
			result = "READY";
			break;
		case WAITING:
			result = "WAITING";
			break;
		default:
			result = "unknow";
			break;
		}
	    return result;
	}
	
	/**
	 * Placements ordered per show, indexed by the number of ads shown so far as recorded in the
	 * database.
	 */
	private List<TGSDKADFlow.AdFlow> flows;
	
	@Override
	public TGSDKADFlow.AdFlow checkPrice(final TGSDKADConfig tgsdkadConfig) {
    	// With showADTimes 2 and three flows, flows.get(2) is chosen; it is returned only if its
    	// type matches the request and Unity reports it ready. With two flows, index 2 is out of
    	// range and null is returned, so show falls back to the zone.
    	int showADTimes = TGDatabaseHelper.getInstance().getShowADTimes();
    	if (flows != null && flows.size() > showADTimes) {
    		TGSDKADFlow.AdFlow flow = flows.get(showADTimes);
    		if (flow != null && flow.type == tgsdkadConfig.type && UnityAds.isReady(flow.placement)) {
    			return flow;
    		}
    	}
    	return null;
	}
	
	@Override
	public boolean couldShow(final TGSDKADConfig tgsdkadConfig) {
		boolean couldShow = false;		
		// Unsupported types log a warning and leave the result false.
		switch (tgsdkadConfig.type) {		
		case TGAdType3rdVideo	:
			if (TGSDK.getInstance().debugEnv ) {
				TGSDKUtil.debug("UnityAds Video AD " + defaultZone +" State : " + showPlacementState(defaultZone));
			}
			couldShow = UnityAds.isReady(defaultZone);
			break;
		case TGAdType3rdAward	:
			if (TGSDK.getInstance().debugEnv ) {
				TGSDKUtil.debug("UnityAds Reward AD " + rewardedVideoZone +" State : " + showPlacementState(rewardedVideoZone));
			}
			couldShow = UnityAds.isReady(rewardedVideoZone);
			break;
		default					:
			TGSDKUtil.warning(name() + " not support [" + tgsdkadConfig.scene + "] AD type");
		}
		
		return couldShow;
	}
	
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
		// A null monitor listener is ignored, unlike setADListener, which stores null.
		if (listener != null) {
            this.monitorListener = listener;
        }
	}
	
	@Override
	public void show(final Activity activity, final TGSDKAD tgSDKAD,
			final TGSDKADConfig tgsdkadConfig) {
		switch (tgsdkadConfig.type) {		
        case TGAdType3rdVideo	:{
        	// A flow placement takes priority over the configured zone; checkPrice has already
        	// confirmed it is ready.
        	TGSDKADFlow.AdFlow flow = checkPrice(tgsdkadConfig);
        	if (flow != null) {
        		UnityAds.show(activity, flow.placement);
        	} else {
        		 if (couldShow(tgsdkadConfig)) {
					 UnityAds.show(activity, defaultZone);
				 }  else {
					 // When nothing is ready, no UnityAds call is made and only the ad listener
					 // hears of the failure.
					 if (listener != null) {
						 listener.onShowFailed(this.name(), "UnityAds AD " + defaultZone + " not ready");
					 }
				 }
        	}
        }
         break;
        case TGAdType3rdAward	:{
        	TGSDKADFlow.AdFlow flow = checkPrice(tgsdkadConfig);
        	if (flow != null) {
        		UnityAds.show(activity, flow.placement);
        	} else {
        		if (couldShow(tgsdkadConfig)) {
            		UnityAds.show(activity, rewardedVideoZone);
            	} else {
            		if (listener != null) {
            			listener.onShowFailed(this.name(), "UnityAds AD " + rewardedVideoZone + " not ready");
            		}
            	}
        	}
        }
        break;
        // Any other ad type is reported as a show failure with a fixed message.
        default					:
        	TGSDKUtil.debug("I am UnityAds, I could to play video ad.");
        	if (listener != null) {
        		listener.onShowFailed(this.name(), "I am UnityAds, I could to play video ad.");
        	}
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
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void cleanCache() {
		// Nothing is cleared; the call only logs.
		TGSDKUtil.debug(name() + " not support cleanCache");
	}

	@Override
	public void setBannerADListener(ITGBannerADListener listener) {
			
	}

	@Override
	public void closeBanner() {
		
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String errorMsg) {
		String result ;
		// The error is turned into its name, and that same text goes to both the show-failure and
		// fetch-failure listeners.
		switch (error) {
		case AD_BLOCKER_DETECTED:
			result = "AD_BLOCKER_DETECTED";
			break;
		case DEVICE_ID_ERROR:
			result = "DEVICE_ID_ERROR";
			break;
		case FILE_IO_ERROR:
			result = "FILE_IO_ERROR";
			break;
		case INIT_SANITY_CHECK_FAIL:
			result = "INIT_SANITY_CHECK_FAIL";
			break;
		case INITIALIZE_FAILED:
			result = "INITIALIZE_FAILED";
			break;
		case INTERNAL_ERROR:
			result = "INTERNAL_ERROR";
			break;
		case NOT_INITIALIZED:
			result = "NOT_INITIALIZED";
			break;
		case SHOW_ERROR:
			result = "SHOW_ERROR";
			break;
		case VIDEO_PLAYER_ERROR:
			result = "VIDEO_PLAYER_ERROR";
			break;		
		default:
			result = "UNKNOW";
			break;
		}
		
		TGSDKUtil.debug("UnityAds onUnityAdsError: " + errorMsg + ", " + result);	
		if (listener != null) {
			listener.onShowFailed(this.name(), result);
		}
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(this.name(), result);
        }
	}

	@Override
	public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
		// Only COMPLETED grants the reward; ERROR, SKIPPED and any other state count as failures,
		// and SKIPPED is also reported to the monitor as a skip.
		boolean couldReward = false;
		switch (state) {
		case COMPLETED:
			TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placement + ", COMPLETED");
			couldReward = true;
			break;
		case ERROR:
			TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placement + ", ERROR");
			break;
		case SKIPPED:
			TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placement + ", SKIPPED");
            if (monitorListener != null) {
                monitorListener.onADSkip(this.name());
            }
			break;
		default:
			TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placement + ", OTHER");
			break;
		}
		// Reward results are sent for every finish, plain video placements included, whenever a
		// reward listener is set.
		if (rewardAdListener != null) {
			if (couldReward) {
				rewardAdListener.onADAwardSuccess(this.name());
                if (monitorListener != null) {
                    monitorListener.onADAward(true, this.name());
                }
			} else {
				rewardAdListener.onADAwardFailed(this.name(), "unityads AD not completed");
                if (monitorListener != null) {
                    monitorListener.onADAward(false, this.name());
                }
			}
		}
		// Complete and then close are sent for every finish state.
		if (listener != null) {
			listener.onADComplete(this.name());
			listener.onADClose(this.name());
		}
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		TGSDKUtil.debug("UnityAds onUnityAdsReady   " + placementId);
		// Each placement that becomes ready, zone or flow, triggers onVideoADLoaded, so this can
		// fire several times.
		if (preloadListener != null) {
			preloadListener.onVideoADLoaded(this.name());
		}
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		TGSDKUtil.debug("UnityAds onUnityAdsStart");
		// Show success is reported when Unity starts playback, not when show is called.
		if (listener != null) {
			listener.onShowSuccess(this.name());
		}
	}

}
