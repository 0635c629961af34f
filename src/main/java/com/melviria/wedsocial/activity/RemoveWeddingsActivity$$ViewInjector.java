/*
 * Binds RemoveWeddingsActivity's list. inject finds the required view with the given id in source
 * and casts it into listView, and reset clears that field.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;

public class RemoveWeddingsActivity$$ViewInjector<T extends RemoveWeddingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 16908298, "field 'mList'");
    target.listView = finder.castView(view, 16908298, "field 'mList'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
