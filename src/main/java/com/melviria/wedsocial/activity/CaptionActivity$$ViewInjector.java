/*
 * Binds CaptionActivity's views. inject stores the image view in imageView and the caption field
 * in captionInput, then sends debounced clicks on the upload view to onUploadButtonClicked. reset
 * sets both fields back to null. Each lookup uses findRequiredView, so a layout missing any of the
 * three ids fails at inject time.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class CaptionActivity$$ViewInjector<T extends CaptionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cameraImage, "field 'mImageView'");
    target.imageView = finder.castView(view, R.id.cameraImage, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.cameraStatus, "field 'mCaption'");
    target.captionInput = finder.castView(view, R.id.cameraStatus, "field 'mCaption'");
    view = finder.findRequiredView(source, R.id.cameraUpload, "method 'onUploadButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onUploadButtonClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.captionInput = null;
  }
}
