// Stand-in for the WindMill ad SDK: what the SDK says about the ad that plays.
package com.windmill.sdk.models;

public class AdInfo {
}
