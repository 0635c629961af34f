/*
 * Binds the clear button, both footer text views and the code field of a WeddingUrlActivity by id
 * into its fields. It fails through findRequiredView if an id is missing from the inflated layout,
 * and reset sets the four fields back to null.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class WeddingUrlActivity$$ViewInjector<T extends WeddingUrlActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clear, "field 'mClearButton' and method 'onClearButtonClicked'");
    target.clearButton = finder.castView(view, R.id.clear, "field 'mClearButton'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap calls clearCode once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.clearCode();
        }
      });
    view = finder.findRequiredView(source, R.id.footer1, "field 'mFooter1TextView'");
    target.footer1TextView = finder.castView(view, R.id.footer1, "field 'mFooter1TextView'");
    view = finder.findRequiredView(source, R.id.footer2, "field 'mFooter2TextView'");
    target.footer2TextView = finder.castView(view, R.id.footer2, "field 'mFooter2TextView'");
    view = finder.findRequiredView(source, R.id.code, "field 'mCode'");
    target.codeEditText = finder.castView(view, R.id.code, "field 'mCode'");
  }

  @Override public void reset(T target) {
    target.clearButton = null;
    target.footer1TextView = null;
    target.footer2TextView = null;
    target.codeEditText = null;
  }
}
