// Stand-in for Google Mobile Ads: the AdMob network's adapter, the key of its request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
