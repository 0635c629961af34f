/*
 * Reports the status of flagging a photo, with the photo id and its wedding id.
 */
package com.melviria.wedsocial.event.net;

public class FlagPhotoEvent extends NetEvent {

    private final long photoId;
    private final long weddingId;

    /**
     * Takes the photo id before the wedding id, the reverse of DeletePhotoEvent.
     */
    public FlagPhotoEvent(int statusCode, long photoId, long weddingId) {
        super(statusCode);
        this.photoId = photoId;
        this.weddingId = weddingId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
