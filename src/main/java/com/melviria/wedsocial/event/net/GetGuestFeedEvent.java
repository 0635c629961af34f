/*
 * Reports a guest-feed fetch for a wedding. The refresh flag tells subscribers whether that fetch
 * was marked as a refresh.
 */
package com.melviria.wedsocial.event.net;

public class GetGuestFeedEvent extends NetEvent {

    private final long weddingId;
    private final boolean refresh;

    public GetGuestFeedEvent(int statusCode, long weddingId, boolean refresh) {
        super(statusCode);
        this.weddingId = weddingId;
        this.refresh = refresh;
    }

    public long getWeddingId() {
        return weddingId;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
