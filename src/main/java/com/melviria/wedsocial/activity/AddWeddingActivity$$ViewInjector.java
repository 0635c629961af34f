/*
 * Binds AddWeddingActivity's views. inject stores the code field in mCode and sends debounced
 * clicks on the no-code view to noCodeClicked, and reset sets mCode back to null. findRequiredView
 * fails at inject time if either id is missing from the inflated layout.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class AddWeddingActivity$$ViewInjector<T extends AddWeddingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addWeddingCode, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.addWeddingCode, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.noCode, "method 'noCodeClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.noCodeClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.mCode = null;
  }
}
