package com.briratia.strings;

/**
 * Log tag and formats of LogUtil, and the SDK's version name.
 */
public final class Messages {
    /**
     * With these formats a line reads, for example, "[12] LoadTask[run()] started".
     */
    public static final String DEFAULT_TAG = "EtapSDK";
    public static final String DEFAULT_CALLER_INFO = "unknown";
    /** The caller's method, when the class name is already given. */
    public static final String METHOD_FORMAT = "%s()";
    /** The caller's class and method. */
    public static final String CLASS_METHOD_FORMAT = "%s.%s()";
    /** Thread id, class name, caller info, content. */
    public static final String LOG_FORMAT = "[%d] %s[%s] %s";
    /**
     * A name only; the network request carries SDK_VERSION_CODE instead.
     */
    public static final String SDK_VERSION_NAME = "3.3.6";

    private Messages() {
    }
}
