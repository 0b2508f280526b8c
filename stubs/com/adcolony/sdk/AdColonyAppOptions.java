// Stand-in for AdColony's app options: keeps the GDPR settings it is given.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private boolean gdprRequired = false;
    private String gdprConsentString = "";

    /**
     * Drops the version it is given; AdColony's options keep it.
     */
    public AdColonyAppOptions setAppVersion(String version) {
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsentString = consent;
        return this;
    }

    public boolean getGDPRRequired() {
        return gdprRequired;
    }

    public String getGDPRConsentString() {
        return gdprConsentString;
    }
}
