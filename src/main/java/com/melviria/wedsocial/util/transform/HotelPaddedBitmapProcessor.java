package com.melviria.wedsocial.util.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.melviria.wedsocial.R;

/**
 * Puts a transparent border of hotel_logo_padding around a hotel logo, so it does not touch the
 * edges of its view.
 */
public class HotelPaddedBitmapProcessor implements BitmapProcessor {

    private final int padding;

    public HotelPaddedBitmapProcessor(Resources resources) {
        padding = resources.getDimensionPixelSize(R.dimen.hotel_logo_padding);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 2 * padding, bitmap.getHeight() + 2 * padding,
                Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(bitmap, padding, padding, null);
        return output;
    }
}
