// Stand-in for Google Mobile Ads: what a mediated ad request tells the custom event.
package com.google.ads.mediation;

public interface MediationAdRequest {
}
