/*
 * Shared constants: the content provider authority and the texts used when an argument check
 * fails.
 */
package com.briratia.core;

public final class Messages {
    public static final String AUTHORITY = "com.briratia.etap.provider";
    public static final String MSG_NULL_CONTEXT = "context must not be null";
    public static final String MSG_EMPTY_PLACEMENT_ID = "placementId must not be empty";
    public static final String MSG_NULL_LISTENER = "adListener must not be null";

    private Messages() {
    }
}
