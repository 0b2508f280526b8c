/*
 * Comma-joins strings for request fields, dropping null parts.
 */
package com.briratia.util;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Joins the non-null parts with commas; null for a null array.
     */
    public static String join(String... parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                // The comma goes only between kept parts: join("a", null, "b") gives "a,b", and
                // input of only nulls gives an empty string.
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }
}
