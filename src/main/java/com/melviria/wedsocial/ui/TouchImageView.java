/*
 * Zooms by setting the view's own scale and translation rather than an image matrix. The scale
 * detector sets the pivot at the fingers' focus and a uniform scale clamped to 1..maxZoom. The
 * gesture detector pans by translation only while the scale is above 1, and turns a confirmed
 * single tap into performClick. onTouchEvent passes every event to both detectors after telling
 * the parent whether to keep out.
 */
package com.melviria.wedsocial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 4x, around the fingers) and pans while zoomed.
 * A single tap is a click.
 */
public class TouchImageView extends ImageView {
    private static final float maxZoom = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the current scaleX, so steps compound: at 2x a factor of
                // 1.5 gives 3x, while at 3.5x it would give 5.25 and is clamped to 4.
                float scale = Math.max(1f, Math.min(maxZoom, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                // Landing on 1 also clears any pan offset, so the image never sits shifted at 1x.
                if (scale == 1f) {
                    resetZoom();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag moves nothing.
                if (getScaleX() > 1f) {
                    // distanceX is the old position minus the new one, so subtracting it moves the
                    // view with the finger.
                    setTranslationX(getTranslationX() - distanceX);
                    setTranslationY(getTranslationY() - distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed, the pager must not take the drag as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f || event.getPointerCount() > 1);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Back to the whole image at 1x.
     */
    public void resetZoom() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
