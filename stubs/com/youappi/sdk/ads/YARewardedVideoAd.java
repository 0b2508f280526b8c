// Stand-in for YouAPPi's rewarded video: as the interstitial video, and a watched video earns
// the reward before the ad ends.
package com.youappi.sdk.ads;

import java.util.Set;

public class YARewardedVideoAd extends YAInterstitialVideoAd {
    public interface RewardedVideoAdListener extends InterstitialVideoAdListener {
        void onRewarded(String adId);
    }

    public YARewardedVideoAd(Set<String> adUnits, String adUnitId) {
        super(adUnits, adUnitId);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void play() {
        super.play();
        ((RewardedVideoAdListener) listener).onRewarded(adUnitId);
    }
}
