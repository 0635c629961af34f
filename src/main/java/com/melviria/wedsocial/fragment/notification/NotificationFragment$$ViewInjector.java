/*
 * Binds NotificationFragment's list view, empty-state view and progress bar from an inflated view,
 * and clears them again. inject must run before any code touches those fields, and reset nulls the
 * same three fields.
 */
package com.melviria.wedsocial.fragment.notification;

import android.view.View;

import butterknife.ButterKnife;

public class NotificationFragment$$ViewInjector<T extends NotificationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field label when no view carries this id, so a layout
    // without it fails here at inject time rather than later in the fragment.
    view = finder.findRequiredView(source, 2131821017, "field 'mListView'");
    target.listView = finder.castView(view, 2131821017, "field 'mListView'");
    view = finder.findRequiredView(source, 2131821018, "field 'mNoNotifications'");
    target.noNotifications = view;
    view = finder.findRequiredView(source, android.R.id.progress, "field 'mProgressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'mProgressBar'");
  }
  @Override public void reset(T target) {
    target.listView = null;
    target.noNotifications = null;
    target.progressBar = null;
  }
}
