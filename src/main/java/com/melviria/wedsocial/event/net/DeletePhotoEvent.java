/*
 * Reports the status of deleting a photo with its wedding and photo ids; only the wedding id has a
 * getter.
 */
package com.melviria.wedsocial.event.net;

public class DeletePhotoEvent extends NetEvent {
    private final long weddingId;
    private final long photoId;

    public DeletePhotoEvent(int statusCode, long weddingId, long photoId) {
        super(statusCode);
        this.weddingId = weddingId;
        this.photoId = photoId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
