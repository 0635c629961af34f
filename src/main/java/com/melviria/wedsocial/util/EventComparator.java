package com.melviria.wedsocial.util;

import com.melviria.wedsocial.dao.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the events of one day by start time, given as "2:00 PM" or "14:00". Events whose start
 * time is missing or unreadable come last. The formats are shared, so compare on the main thread.
 */
public class EventComparator implements Comparator<Event> {

    private static final DateFormat[] TIME_FORMATS = {
            new SimpleDateFormat("h:mm a", Locale.US), new SimpleDateFormat("H:mm", Locale.US)};

    @Override
    public int compare(Event lhs, Event rhs) {
        long left = startMillis(lhs.getStartTime());
        long right = startMillis(rhs.getStartTime());
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    private static long startMillis(String time) {
        if (StringUtils.isValidString(time)) {
            for (DateFormat format : TIME_FORMATS) {
                try {
                    return format.parse(time.trim()).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return Long.MAX_VALUE;
    }
}
