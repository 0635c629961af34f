/*
 * Reports a fetch of one wedding by id. forceRefresh starts true and is the only field
 * setForceRefresh can change after construction.
 */
package com.melviria.wedsocial.event.net;

public class GetWeddingEvent extends NetEvent {
    private final long weddingId;
    private boolean forceRefresh = true;

    public GetWeddingEvent(int statusCode, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
