/*
 * Reports a push-preference change: which notification type and whether it was enabled.
 */
package com.melviria.wedsocial.event.net;

import com.melviria.wedsocial.util.PushNotificationUtils;

public class SetPushPreferenceEvent extends NetEvent {
    /**
     * These fields are package-private and not final, so code in this package can change them
     * after construction.
     */
    PushNotificationUtils.PushNotificationType type;
    boolean enabled;

    public SetPushPreferenceEvent(int statusCode, PushNotificationUtils.PushNotificationType type, boolean enabled) {
        super(statusCode);
        this.type = type;
        this.enabled = enabled;
    }

    public PushNotificationUtils.PushNotificationType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
