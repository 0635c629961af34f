/*
 * Defines the push notification types with their string keys, and treats any intent that carries a
 * data string as a deep link.
 */
package com.melviria.wedsocial.util;

import android.content.Intent;

public class PushNotificationUtils {

    public static enum PushNotificationType {
        PUSH_LIKES("push_likes"), PUSH_COMMENTS("push_comments");

        private final String mType;

        private PushNotificationType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    public static boolean hasDeepLink(Intent intent) {
        return intent.getDataString() != null;
    }
}
