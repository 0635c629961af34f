/*
 * Binds the toolbar and the fragment container onto any DetailsActivity subclass. inject requires
 * both views and casts them to their field types, and reset clears both fields.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;

public class DetailsActivity$$ViewInjector<T extends DetailsActivity> implements ButterKnife.Injector<T> {

  /**
   * Both ids must exist in each subclass's layout, or the lookup fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
