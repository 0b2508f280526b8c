// Stand-in for the YouAPPi SDK: init keeps the app token and the consent and age flags, and
// hands out ad objects for ad unit ids.
package com.youappi.sdk;

import android.content.Context;

import com.youappi.sdk.ads.YAInterstitialAd;
import com.youappi.sdk.ads.YAInterstitialVideoAd;
import com.youappi.sdk.ads.YARewardedVideoAd;

public class YouAPPi {
    private static YouAPPi instance;
    private final String appToken;
    private boolean userConsent;
    private boolean ageRestrictedUser = false;

    private YouAPPi(String appToken, boolean userConsent) {
        this.appToken = appToken;
        this.userConsent = userConsent;
    }

    public static void init(Context context, String appToken, boolean userConsent) {
        instance = new YouAPPi(appToken, userConsent);
    }

    public static YouAPPi getInstance() {
        return instance;
    }

    public void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public boolean getUserConsent() {
        return userConsent;
    }

    public void setAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public YAInterstitialAd interstitialAd(String adUnitId) {
        return new YAInterstitialAd(appToken, adUnitId);
    }

    public YAInterstitialVideoAd interstitialVideoAd(String adUnitId) {
        return new YAInterstitialVideoAd(appToken, adUnitId);
    }

    public YARewardedVideoAd rewardedVideoAd(String adUnitId) {
        return new YARewardedVideoAd(appToken, adUnitId);
    }
}
