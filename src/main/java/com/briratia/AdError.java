/*
 * Defines the error kinds the ad library reports, each pairing a numeric code with a message text
 * from Messages, and maps an integer code back to its constant by a linear scan over the
 * constants.
 */
package com.briratia;

import com.briratia.internal.Messages;

public enum AdError {
    NO_NETWORK(100001, Messages.NO_NETWORK),
    NO_OFFERS(100002, Messages.NO_OFFERS),
    NO_MATERIAL(100008, Messages.NO_MATERIAL),
    NO_APPKEY(100003, Messages.NO_APPKEY),
    ADDISPLAYSTYLE_REQUIRED(100004, Messages.ADDISPLAYSTYLE_REQUIRED),
    SERVER_ERROR(100006, Messages.SERVER_ERROR),
    ALL_ADS_COMSUMED(10007, Messages.ALL_ADS_COMSUMED),
    ILLEGAL_PLACEMENT_ID(100008, Messages.ILLEGAL_PLACEMENT_ID),
    REQUEST_FREQUENTLY(100009, Messages.REQUEST_FREQUENTLY),
    ALREADY_DISPLAYED(100010, Messages.ALREADY_DISPLAYED),
    PLACEMENT_TYPE_ERROR(100011, Messages.PLACEMENT_TYPE_ERROR);
    /**
     * Codes are not unique across constants: NO_MATERIAL and ILLEGAL_PLACEMENT_ID both carry
     * 100008.
     */
    private int errorCode;
    private String msg;

    private AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    // Returns the first constant with the given code, or null if none matches.
    public static AdError valueOf(int code) {
        // The scan follows declaration order, so valueOf(100008) yields NO_MATERIAL and never
        // ILLEGAL_PLACEMENT_ID, and valueOf(100007) yields null.
        for(AdError error : values()) {
            if(error.getErrorCode() == code) {
                return error;
            }
        }

        return null;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMsg() {
        return this.msg;
    }
}
