package com.briratia.util;

/**
 * Argument checks that fail at the call, with the caller's message, rather than later.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * @throws NullPointerException with the message when the reference is null
     */
    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * @throws IllegalArgumentException with the message when the expression is false
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
