/*
 * Binds the image and progress bar that every feed row has, and is the base that the cover and
 * item injectors extend and call first.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class GuestFeedAdapter$SimpleViewHolder$$ViewInjector<T extends GuestFeedAdapter.SimpleViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131821000, "field 'imageView'");
    target.imageView = finder.castView(view, 2131821000, "field 'imageView'");
    // The progress bar is found by the platform id android.R.id.progress, not by an app id.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.progressBar = null;
  }
}
