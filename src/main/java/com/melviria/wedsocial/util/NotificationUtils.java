package com.melviria.wedsocial.util;

import android.content.Context;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Notification;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationUtils {


    /**
     * Counts notifications strictly newer than the last-seen date. With no stored date, "now" is
     * used, so the count is usually 0.
     */
    public static int getUnreadCount(Context context) {
        int unreadNotifications = 0;
        List<Notification> notifications = DbHelper.getDaoSession(context).getNotificationDao().loadAll();

        for (Notification notification : notifications) {
            // The stored date is read and parsed again for each notification.
            if (notification.getDateTime().after(getLastSeenDate(context))) {
                unreadNotifications++;
            }
        }

        return unreadNotifications;
    }

    /**
     * Return last seen date or if date not available return current date
     */
    public static Date getLastSeenDate(Context context) {
        Date lastSeenDate;

        try {
            lastSeenDate = DateUtils.isoDateTimeFormat.parse(Preferences.getMostRecentNotification(context));
        } catch (ParseException e) {
            lastSeenDate = Calendar.getInstance().getTime();
        }

        return lastSeenDate;
    }

    /**
     * Writes in the same isoDateTimeFormat that getLastSeenDate parses.
     */
    public static void updateLastSeenDate(Context context) {
        Preferences.setMostRecentNotification(context, DateUtils.isoDateTimeFormat.format(Calendar.getInstance().getTime()));
    }



}
