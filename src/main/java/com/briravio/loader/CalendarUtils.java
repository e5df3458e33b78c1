/*
 * Wraps Calendar.getInstance, so callers get the current time in the default time zone and locale.
 */
package com.briravio.loader;

import java.util.Calendar;

public final class CalendarUtils {

    /** The current time. */
    public static Calendar now() {
        return Calendar.getInstance();
    }
}
