/*
 * Binds the feed item's count, heart, caption and name views onto a GuestItemViewHolder on top of
 * the base image and progress bar, and nulls the same fields in reset. Each view is required, so a
 * row layout missing any of these ids fails at injection.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class GuestFeedAdapter$GuestItemViewHolder$$ViewInjector<T extends GuestFeedAdapter.GuestItemViewHolder> extends GuestFeedAdapter$SimpleViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binding runs first so the item holder also gets imageView and progressBar.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131821045, "field 'commentCount'");
    target.commentCount = finder.castView(view, 2131821045, "field 'commentCount'");
    view = finder.findRequiredView(source, 2131821044, "field 'likeCount'");
    target.likeCount = finder.castView(view, 2131821044, "field 'likeCount'");
    view = finder.findRequiredView(source, 2131821043, "field 'heartIcon'");
    target.heartIcon = finder.castView(view, 2131821043, "field 'heartIcon'");
    view = finder.findRequiredView(source, 2131820738, "field 'caption'");
    target.caption = finder.castView(view, 2131820738, "field 'caption'");
    view = finder.findRequiredView(source, 2131821042, "field 'name'");
    target.name = finder.castView(view, 2131821042, "field 'name'");
  }

  @Override public void reset(T target) {
    // Clears the base fields too, mirroring inject.
    super.reset(target);

    target.commentCount = null;
    target.likeCount = null;
    target.heartIcon = null;
    target.caption = null;
    target.name = null;
  }
}
