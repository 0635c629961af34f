/*
 * A comparator ordering files by modification time, and a whole-file copy built on IOUtils.
 */
package com.melviria.wedsocial.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public final class FileUtils {

    /**
     * Newest first.
     */
    public static final Comparator<File> lastModifiedComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            // Arguments are swapped so the larger timestamp sorts first; Long.compare avoids
            // subtraction overflow.
            return Long.compare(rhs.lastModified(), lhs.lastModified());
        }
    };

    /**
     * Copies src over dst. Returns true when the whole file was copied.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // dst is truncated on open; a failure partway leaves a partial dst and returns false.
            out = new FileOutputStream(dst);
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both run whatever happens; either stream is still null if opening failed.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}
