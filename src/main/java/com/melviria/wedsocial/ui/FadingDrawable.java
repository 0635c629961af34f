/*
 * Bitmap drawable that fades from transparent to opaque over 200 ms of uptime after it is created.
 * When it is built from a cached image, it draws at full alpha from the start.
 */
package com.melviria.wedsocial.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

public final class FadingDrawable extends BitmapDrawable {
    private boolean fadingIn;
    /**
     * Uptime at construction, used only while fadingIn is true.
     */
    private long startTime;

    public FadingDrawable(Context context, Bitmap bitmap, boolean fromCache) {
        super(context.getResources(), bitmap);
        if (!fromCache) {
            fadingIn = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!fadingIn) {
            super.draw(canvas);
        } else {
            // Fraction of the fade that has elapsed. For example, 100 ms in gives 0.5 and an alpha
            // of 127.
            float dt = (float) (SystemClock.uptimeMillis() - startTime) / 200f;
            // Once the fade is complete, the flag is cleared and later draws skip the timing math.
            if (dt >= 1f) {
                fadingIn = false;
                super.draw(canvas);
            } else {
                super.setAlpha((int) (dt * 255f));
                super.draw(canvas);
                // Alpha is reset to full after each partial draw.
                super.setAlpha(255);
            }
        }
    }
}
