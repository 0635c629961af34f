package com.melviria.wedsocial.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Intent helpers for notifications.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A PendingIntent that starts the activity of intent. One for the same activity and data
     * replaces the extras of an earlier one.
     */
    public static PendingIntent createPendingActivity(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
