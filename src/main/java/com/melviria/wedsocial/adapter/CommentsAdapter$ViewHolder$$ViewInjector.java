/*
 * Binds the comment name and text views of one comment row to a CommentsAdapter.ViewHolder. Both
 * ids must be present in the row passed as source.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;

public class CommentsAdapter$ViewHolder$$ViewInjector<T extends CommentsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.commentName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_name, "field 'commentName'"), R.id.comment_name, "field 'commentName'");
    target.commentText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_text, "field 'commentText'"), R.id.comment_text, "field 'commentText'");
  }

  /**
   * Clears both view references. The views themselves are left as they are.
   */
  @Override public void reset(T target) {
    target.commentName = null;
    target.commentText = null;
  }
}
