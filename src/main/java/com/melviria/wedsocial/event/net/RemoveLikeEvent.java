package com.melviria.wedsocial.event.net;

/**
 * The answer to taking back the guest's like of a photo. Both ids are the server's, so a screen can tell
 * whether the answer is about the wedding and photo it shows.
 */
public class RemoveLikeEvent extends NetEvent {
    private final long weddingId;
    private final long serverImageId;

    public RemoveLikeEvent(int statusCode, long weddingId, long serverImageId) {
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
