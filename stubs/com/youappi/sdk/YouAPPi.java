// Stand-in for the YouAPPi SDK: setUp is the network's side, the ad unit ids that fill for an app
// token; init keeps the app token and the consent and age flags, and hands out ad objects for ad
// unit ids that fill when set up for that token.
package com.youappi.sdk;

import android.content.Context;

import com.youappi.sdk.ads.YAInterstitialAd;
import com.youappi.sdk.ads.YAInterstitialVideoAd;
import com.youappi.sdk.ads.YARewardedVideoAd;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class YouAPPi {
    private static final Map<String, Set<String>> adUnitsByToken = new HashMap<>();
    private static YouAPPi instance;
    /** The ad units set up for the app token; null for a token not set up. */
    private final Set<String> adUnits;
    private boolean userConsent;
    private boolean ageRestrictedUser = false;

    public static void setUp(String appToken, String... adUnitIds) {
        adUnitsByToken.put(appToken, new HashSet<>(Arrays.asList(adUnitIds)));
    }

    private YouAPPi(String appToken, boolean userConsent) {
        this.adUnits = adUnitsByToken.get(appToken);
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
        return new YAInterstitialAd(adUnits, adUnitId);
    }

    public YAInterstitialVideoAd interstitialVideoAd(String adUnitId) {
        return new YAInterstitialVideoAd(adUnits, adUnitId);
    }

    public YARewardedVideoAd rewardedVideoAd(String adUnitId) {
        return new YARewardedVideoAd(adUnits, adUnitId);
    }
}
