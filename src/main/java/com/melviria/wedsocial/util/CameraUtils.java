package com.melviria.wedsocial.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera app and the app's photo folder, DCIM/WedSocial.
 */
public final class CameraUtils {

    public static boolean hasCameraApp(Context context) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * A new, not yet existing file in DCIM/WedSocial named after the current time; the folder is
     * created when missing.
     */
    public static File createImageFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "WedSocial");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }

    /**
     * Has the media scanner add the image file to the gallery, dated dateTaken. Returns the path.
     */
    public static String insertImageIntoMediaStore(Context context, String path, Date dateTaken) {
        new File(path).setLastModified(dateTaken.getTime());
        MediaScannerConnection.scanFile(context, new String[] {path}, new String[] {"image/jpeg"}, null);
        return path;
    }
}
