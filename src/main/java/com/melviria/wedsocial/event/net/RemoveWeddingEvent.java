/*
 * Reports the status of removing a wedding, together with that wedding's id.
 */
package com.melviria.wedsocial.event.net;

public class RemoveWeddingEvent extends NetEvent {
    private final long weddingId;


    public RemoveWeddingEvent(int statusCode, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
