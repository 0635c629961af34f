package com.melviria.wedsocial.event.net;

/**
 * The answer to a request for a photo's comments, which are stored by then. Both ids are the server's, so a screen can tell
 * whether the answer is about the wedding and photo it shows.
 */
public class GetCommentsEvent extends NetEvent {
    private final long weddingId;
    private final long serverImageId;

    public GetCommentsEvent(int statusCode, long weddingId, long serverImageId) {
        super(statusCode);
        this.weddingId = weddingId;
        this.serverImageId = serverImageId;
    }

    public long getWeddingId() {
        return weddingId;
    }

    public long getServerImageId() {
        return serverImageId;
    }
}
