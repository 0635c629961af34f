/*
 * Reports the status of creating a wedding URL, together with the wedding id it concerns.
 */
package com.melviria.wedsocial.event.net;

public class CreateWeddingUrlEvent extends NetEvent {
    private final long weddingId;

    public CreateWeddingUrlEvent(int statusCode, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
