/*
 * Formats the current date as an abbreviated month, the day number and the full weekday name,
 * using US English.
 */
package com.solmetec.turningpoint.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String formatCurrentDate() {
        return new SimpleDateFormat("MMM d, EEEE", Locale.US).format(new Date());
    }
}
