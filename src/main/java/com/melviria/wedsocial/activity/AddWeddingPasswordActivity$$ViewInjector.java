/*
 * Binds AddWeddingPasswordActivity's views. inject stores the password field in mPassword and
 * sends debounced clicks on the help view to showHelpDialog, and reset sets mPassword back to
 * null. The debouncing listener ignores repeat clicks that arrive before the first one is handled.
 * findRequiredView fails if either id is missing.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class AddWeddingPasswordActivity$$ViewInjector<T extends AddWeddingPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addWeddingPassword, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.addWeddingPassword, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.passwordHelp, "method 'showHelpDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.showHelpDialog();
        }
      });
  }

  @Override public void reset(T target) {
    target.mPassword = null;
  }
}
