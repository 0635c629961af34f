/*
 * Universal Image Loader display step that wraps each loaded bitmap in a FadingDrawable and sets
 * it on the target view.
 */
package com.melviria.wedsocial.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class DrawableFadeInBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Context context = imageAware.getWrappedView().getContext();
        // Bitmaps from the memory cache appear at once, and all others fade in.
        imageAware.setImageDrawable(new FadingDrawable(context, bitmap, loadedFrom == LoadedFrom.MEMORY_CACHE));
    }
}
