package com.melviria.wedsocial.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public final class DisplayUtils {

    public static DisplayInfo getDisplayInfo(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new DisplayInfo(metrics.widthPixels);
    }

    /**
     * The screen width in pixels, which picks the image sizes to load.
     */
    public static class DisplayInfo {
        public final int screenWidth;

        DisplayInfo(int screenWidth) {
            this.screenWidth = screenWidth;
        }
    }
}
