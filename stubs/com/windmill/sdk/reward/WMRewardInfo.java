// Stand-in for the WindMill ad SDK: the reward that a rewarded video grants.
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
