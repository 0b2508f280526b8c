/*
 * Formats epoch milliseconds by a caller-given pattern, in the default time zone with the US
 * locale.
 */
package com.ixvotec.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateFormatNormal(long timeMillis, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
