package com.melviria.wedsocial.event.net;

/**
 * The answer to the guest's comment on a photo. Both ids are the server's, so a screen can tell
 * whether the answer is about the wedding and photo it shows.
 */
public class AddCommentEvent extends NetEvent {
    private final long weddingId;
    private final long serverImageId;

    public AddCommentEvent(int statusCode, long weddingId, long serverImageId) {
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
