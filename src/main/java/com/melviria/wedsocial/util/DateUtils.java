package com.melviria.wedsocial.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats the API uses, and date checks in the device's time zone.
 */
public final class DateUtils {

    /**
     * Date and time with no zone, in the device's time zone. A time shifted back by
     * getTimeZoneOffset first comes out as UTC, which is how upload times are sent.
     */
    public static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * Date and time with the zone offset, for example 2016-05-21T18:30:00+0000.
     */
    public static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * A long date in the device's locale, for example "June 13, 2026".
     */
    public static final DateFormat longDateFormat = DateFormat.getDateInstance(DateFormat.LONG);

    /**
     * How long ago the time was, from now, for example "5 minutes ago".
     */
    public static CharSequence getRelativeTime(long millis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis);
    }

    /**
     * The device's offset from UTC right now, in milliseconds, daylight saving included.
     */
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * True for a date before the start of yesterday, in the device's time zone.
     */
    public static boolean isBeforeYesterday(Date date) {
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        return date.before(yesterday.getTime());
    }
}
