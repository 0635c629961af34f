/*
 * Saves a retrieved image into the device gallery. The temporary file is copied to a newly created
 * image file, that file is registered in the media store with the current time, and the temporary
 * file is then deleted. The resulting event carries the image id, the uri and whether the save
 * succeeded.
 */
package com.melviria.wedsocial.async;

import android.content.Context;
import android.net.Uri;

import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.event.ui.UiEvent;
import com.melviria.wedsocial.event.ui.ViewImageSaveEvent;
import com.melviria.wedsocial.util.CameraUtils;
import com.melviria.wedsocial.util.FileUtils;

import java.io.File;
import java.util.Date;

/**
 * Used to save images into a gallery.
 */
public class SaveRetrievalAsyncTask extends RetrievalAsyncTask {

    public SaveRetrievalAsyncTask(Context context, StreamImage image) {
        super(context, image);
    }

    @Override
    protected boolean saveFile(File tempFile) {
        // Success needs both the copy and a non-null result from the media store insert. The
        // temporary file is deleted in either case.
        boolean success = false;

        final Date dateTime = new Date();
        final File destinationFile = CameraUtils.createImageFile();
        if (FileUtils.copyFile(tempFile, destinationFile)) {
            final String saved = CameraUtils.insertImageIntoMediaStore(context, destinationFile.toString(), dateTime);
            if (saved != null) {
                success = true;
            }
        }

        tempFile.delete();
        return success;
    }

    @Override
    protected UiEvent createEvent(Uri uri, boolean success) {
        return new ViewImageSaveEvent(image.getId(), uri, success);
    }
}
