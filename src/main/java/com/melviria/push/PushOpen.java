package com.melviria.push;

import java.util.Date;

/**
 * One opened push notification: which device opened which push item, and when. The id is the row
 * id in the opens table, 0 until the open is stored.
 */
class PushOpen {
    private long id;
    private final long deviceId;
    private final long itemId;
    private final Date openedAt;

    PushOpen(long deviceId, long itemId, Date openedAt) {
        this(0, deviceId, itemId, openedAt);
    }

    PushOpen(long id, long deviceId, long itemId, Date openedAt) {
        this.id = id;
        this.deviceId = deviceId;
        this.itemId = itemId;
        this.openedAt = openedAt;
    }

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    long getDeviceId() {
        return deviceId;
    }

    long getItemId() {
        return itemId;
    }

    Date getOpenedAt() {
        return openedAt;
    }
}
