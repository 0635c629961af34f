package com.melviria.wedsocial.event.ui;

import android.net.Uri;

/**
 * The outcome of preparing an image for sharing: the local image id and the Uri of the file to
 * share.
 */
public class ViewImageShareEvent extends UiEvent {
    private final long imageId;
    private final Uri uri;
    private final boolean success;

    public ViewImageShareEvent(Long imageId, Uri uri, boolean success) {
        this.imageId = imageId;
        this.uri = uri;
        this.success = success;
    }

    public long getImageId() {
        return imageId;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSuccess() {
        return success;
    }
}
