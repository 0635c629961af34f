/*
 * Retrieves an image for sharing, reusing the base task's retrieval unchanged and only turning the
 * outcome into a share event that carries the image id, the uri and the success flag.
 */
package com.melviria.wedsocial.async;

import android.content.Context;
import android.net.Uri;

import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.event.ui.UiEvent;
import com.melviria.wedsocial.event.ui.ViewImageShareEvent;

public class ShareRetrievalAsyncTask extends RetrievalAsyncTask {

    public ShareRetrievalAsyncTask(Context context, StreamImage image) {
        super(context, image);
    }

    @Override
    protected UiEvent createEvent(Uri uri, boolean success) {
        return new ViewImageShareEvent(image.getId(), uri, success);
    }
}
