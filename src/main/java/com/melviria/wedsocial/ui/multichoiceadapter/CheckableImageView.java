/*
 * Keeps a checked flag and mirrors it as a color filter. Checking paints gallery_selected over the
 * picture's drawn pixels with SRC_ATOP; unchecking clears the filter. toggle goes through
 * setChecked, so the flag and the tint always change together.
 */
package com.melviria.wedsocial.ui.multichoiceadapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.melviria.wedsocial.R;

/**
 * An ImageView that shows its checked state as a tint over the picture.
 */
public class CheckableImageView extends ImageView implements Checkable {

    /**
     * Starts false, so a new view has no tint.
     */
    private boolean checked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setColorFilter(getResources().getColor(R.color.gallery_selected), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
