// Stand-in for the WindMill ad SDK: an error with its code and message.
package com.windmill.sdk;

public class WindMillError {

    public static final int ERROR_NOT_INIT = 600100;
    public static final int ERROR_PLACEMENT_ID = 600201;
    public static final int ERROR_NOT_READY = 600500;

    private final int mErrorCode;
    private final String mMessage;

    public WindMillError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
