package com.melviria.wedsocial.event.ui;

import android.net.Uri;

/**
 * The outcome of saving an image to the gallery, keyed by the image's local id.
 */
public class ViewImageSaveEvent extends UiEvent {
    private final long imageId;
    private final boolean success;

    public ViewImageSaveEvent(Long imageId, Uri uri, boolean success) {
        this.imageId = imageId;
        this.success = success;
    }

    public long getImageId() {
        return imageId;
    }

    public boolean isSuccess() {
        return success;
    }
}
