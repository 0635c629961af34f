/*
 * Checkable image view that sets its layout height to its measured width minus horizontal padding,
 * making it square inside an AbsListView.
 */
package com.melviria.wedsocial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.melviria.wedsocial.ui.multichoiceadapter.CheckableImageView;

public class SquareImageView extends CheckableImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 300 px width spec with 10 px padding on each side gives 280.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        setViewWidth(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setViewWidth(int width) {
        // The cast requires an AbsListView parent; any other kind of layout params throws
        // ClassCastException.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();

        if (params == null) {
            // With no params yet, new ones fill the parent's width and use the computed height.
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    width
            );
        } else {
            params.height = width;
        }

        setLayoutParams(params);
    }

}
