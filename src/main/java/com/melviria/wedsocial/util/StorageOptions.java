/*
 * Builds a list of candidate storage root paths from the EXTERNAL_STORAGE, SECONDARY_STORAGE and
 * EMULATED_STORAGE_TARGET environment variables. With no emulated target, it uses the external
 * path or a fixed default. With an emulated target, it appends the numeric per-user folder when
 * one can be found. Secondary paths are then added, and a set removes duplicates, so the returned
 * array has no fixed order.
 */
package com.melviria.wedsocial.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StorageOptions {

    private static final Pattern slashPattern = Pattern.compile("/");

    public static String[] getStorageDirectories() {
        // Final set of paths
        final Set<String> paths = new HashSet<String>();

        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                // EXTERNAL_STORAGE undefined; falling back to default.
                paths.add("/storage/sdcard0");
            } else {
                paths.add(rawExternalStorage);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            final String rawUserId;
            // Below API 17 no user folder is appended. From 17 on, the last segment of the
            // external storage directory is used if it parses as an integer, so
            // /storage/emulated/0 gives 0.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                rawUserId = "";
            } else {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = slashPattern.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                paths.add(rawEmulatedStorageTarget);
            } else {
                // For example, the target /storage/emulated and user 0 give /storage/emulated/0.
                paths.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs splited into array
            Collections.addAll(paths, rawSecondaryStoragesStr.split(File.pathSeparator));
        }
        // The order follows the HashSet, not the order in which the paths were added.
        return paths.toArray(new String[paths.size()]);
    }
}
