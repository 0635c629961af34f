/*
 * Binds the gallery's grid, found under the platform's list id, onto a GalleryActivity, and clears
 * that field on reset.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;

public class GalleryActivity$$ViewInjector<T extends GalleryActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'gridView'");
    target.gridView = finder.castView(view, android.R.id.list, "field 'gridView'");
  }

  @Override public void reset(T target) {
    target.gridView = null;
  }
}
