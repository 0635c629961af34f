package com.melviria.wedsocial.async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.ui.UiEvent;
import com.melviria.wedsocial.util.FileUtils;
import com.melviria.wedsocial.util.NetUtils;

import java.io.File;
import java.io.IOException;

/**
 * Fetches the full-size image into a temporary file off the main thread, hands the file to
 * saveFile and posts the event from createEvent on the bus.
 */
public abstract class RetrievalAsyncTask extends AsyncTask<Void, Void, UiEvent> {

    protected final Context context;
    protected final StreamImage image;

    public RetrievalAsyncTask(Context context, StreamImage image) {
        this.context = context;
        this.image = image;
    }

    @Override
    protected UiEvent doInBackground(Void... params) {
        try {
            File tempFile = File.createTempFile("image", ".jpg", context.getExternalCacheDir());
            boolean retrieved = image.getSavedLocally()
                    ? FileUtils.copyFile(new File(image.getFullUrl()), tempFile)
                    : NetUtils.downloadFile(image.getFullUrl(), tempFile);
            boolean success = retrieved && saveFile(tempFile);
            return createEvent(Uri.fromFile(tempFile), success);
        } catch (IOException e) {
            return createEvent(null, false);
        }
    }

    @Override
    protected void onPostExecute(UiEvent event) {
        CustomBus.getInstance().post(event);
    }

    /**
     * Keeps the temporary file as it is; returns whether the image is ready.
     */
    protected boolean saveFile(File tempFile) {
        return true;
    }

    protected abstract UiEvent createEvent(Uri uri, boolean success);
}
