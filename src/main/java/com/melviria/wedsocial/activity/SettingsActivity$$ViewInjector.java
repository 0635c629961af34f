/*
 * Hooks up SettingsActivity's one clickable view. inject finds it by id in source and sets a
 * debouncing click listener that calls the activity's site-opening method. No fields are bound, so
 * reset has nothing to clear.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131820764, "method 'onMelviRiaClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.openMelviRiaSite();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
