/*
 * Reports the status of setting a wedding URL for the given wedding id.
 */
package com.melviria.wedsocial.event.net;

public class SetWeddingUrlEvent extends NetEvent {
    private final long weddingId;

    public SetWeddingUrlEvent(int statusCode, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
