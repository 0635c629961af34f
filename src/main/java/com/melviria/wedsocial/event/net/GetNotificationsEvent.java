/*
 * Reports a notifications fetch with the user and wedding ids.
 */
package com.melviria.wedsocial.event.net;

public class GetNotificationsEvent extends NetEvent {

    private final long weddingId;
    private final long userId;

    /**
     * Takes userId before weddingId, the reverse of the field order.
     */
    public GetNotificationsEvent(int statusCode, long userId, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
        this.userId = userId;
    }
}
