/*
 * Binds the notification row's message, time, icon and thumbnail views onto a
 * NotificationsAdapter.ViewHolder and clears them in reset.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alertdialogpro.R;

public class NotificationsAdapter$ViewHolder$$ViewInjector<T extends NotificationsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131821066, "field 'message'");
    target.message = finder.castView(view, 2131821066, "field 'message'");
    // The time and icon ids come from the com.alertdialogpro.R class imported above, so
    // row_notification must use those ids; message and imageView use the numeric ids.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, 2131821000, "field 'imageView'");
    target.imageView = finder.castView(view, 2131821000, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.message = null;
    target.time = null;
    target.icon = null;
    target.imageView = null;
  }
}
