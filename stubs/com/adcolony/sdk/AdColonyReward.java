// Stand-in for AdColony's reward: every zone here rewards a completed view; the reward names
// its zone and whether the view earned it.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }
}
