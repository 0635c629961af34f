/*
 * Binds the cover row's views onto a GuestCoverViewHolder after the base injector has bound the
 * image and progress bar, and clears them again in reset. Every lookup is required, so a layout
 * lacking one of these ids fails at injection instead of leaving a field null.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class GuestFeedAdapter$GuestCoverViewHolder$$ViewInjector<T extends GuestFeedAdapter.GuestCoverViewHolder> extends GuestFeedAdapter$SimpleViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so imageView and progressBar are set before the cover fields.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131821035, "field 'photoCoverItem'");
    target.photoCoverItem = finder.castView(view, 2131821035, "field 'photoCoverItem'");
    view = finder.findRequiredView(source, 2131821036, "field 'weddingTitle'");
    target.weddingTitle = finder.castView(view, 2131821036, "field 'weddingTitle'");
    view = finder.findRequiredView(source, 2131821037, "field 'dateLocation'");
    target.dateLocation = finder.castView(view, 2131821037, "field 'dateLocation'");
    view = finder.findRequiredView(source, 2131821040, "field 'sort'");
    // The 'sort' text only labels the view in error messages; the view itself goes into
    // sortSpinner.
    target.sortSpinner = finder.castView(view, 2131821040, "field 'sort'");
    view = finder.findRequiredView(source, 2131821038, "field 'sortLayout'");
    target.sortLayout = finder.castView(view, 2131821038, "field 'sortLayout'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.photoCoverItem = null;
    target.weddingTitle = null;
    target.dateLocation = null;
    target.sortSpinner = null;
    target.sortLayout = null;
  }
}
