/*
 * Takes the shorter side as a square size, crops the source's centre to that square, and uses the
 * crop as a shader to paint a circle filling the square.
 */
package com.melviria.wedsocial.util.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Crops an image to the largest centred circle; the corners become transparent.
 */
public class CircularBitmapProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offsets centre the crop: a 400 x 300 image gives size 300 and a crop starting at
        // (50, 0).
        paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the circle are never drawn, so they keep the new ARGB_8888 bitmap's
        // transparent start.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
