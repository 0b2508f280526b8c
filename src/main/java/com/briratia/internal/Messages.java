/*
 * Constant texts describing each AdError value; the private constructor keeps the class from being
 * instantiated.
 */
package com.briratia.internal;

/**
 * Texts of the AdError values.
 */
public final class Messages {
    public static final String NO_NETWORK = "No network";
    public static final String NO_OFFERS = "No offers";
    public static final String NO_MATERIAL = "No material";
    /**
     * The only text that tells the caller what to do, matching LoadTask reporting NO_APPKEY
     * whenever no app key has been set.
     */
    public static final String NO_APPKEY = "No app key, call EtapLib.init first";
    public static final String ADDISPLAYSTYLE_REQUIRED = "Ad display style required";
    public static final String SERVER_ERROR = "Server error";
    public static final String ALL_ADS_COMSUMED = "All ads consumed";
    public static final String ILLEGAL_PLACEMENT_ID = "Illegal placement id";
    public static final String REQUEST_FREQUENTLY = "Request too frequently";
    public static final String ALREADY_DISPLAYED = "Ad already displayed";
    public static final String PLACEMENT_TYPE_ERROR = "Placement type error";

    private Messages() {
    }
}
