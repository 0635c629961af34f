/*
 * Binds the three views of a ViewImageFragment from the given source through the Finder. It also
 * sends clicks on the image view to the fragment's onImageClicked, and reset clears all three
 * references.
 */
package com.melviria.wedsocial.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alertdialogpro.R;
import com.melviria.wedsocial.ui.TouchImageView;

public class ViewImageFragment$$ViewInjector<T extends ViewImageFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T fragment, Object source) {
        // One lookup serves both the field and the click listener, so the description names both
        // for the error raised when the view is missing.
        View view = (View)finder.findRequiredView(source, R.id.image, "field 'mImageView' and method 'onImageClicked'");
        fragment.imageView = ((TouchImageView)finder.castView(view, R.id.image, "field 'mImageView'"));
        // The debouncing listener drops extra taps that arrive before the current click finishes,
        // so quick double taps call onImageClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onImageClicked();
            }
        });
        fragment.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, 2131820972, "field 'mProgressBar'"), 2131820972, "field 'mProgressBar'"));
        fragment.errorMessage = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131821030, "field 'mErrorMessage'"), 2131821030, "field 'mErrorMessage'"));
    }

    /**
     * After reset the fragment holds no view references, so inject must run again before the
     * fields are used.
     */
    @Override
    public void reset(T target) {
        target.imageView = null;
        target.progressBar = null;
        target.errorMessage = null;
    }
}
