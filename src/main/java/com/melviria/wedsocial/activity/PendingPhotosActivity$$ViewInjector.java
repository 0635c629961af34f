/*
 * Binds PendingPhotosActivity's views. inject looks up each required view in source by id and
 * casts it into the target's listView, emptyQueueView and wifiOnlyLayout fields, then attaches a
 * click listener that calls openSettings. reset sets those three fields back to null.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PendingPhotosActivity$$ViewInjector<T extends PendingPhotosActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131820760, "field 'mListView'");
    target.listView = finder.castView(view, 2131820760, "field 'mListView'");
    view = finder.findRequiredView(source, 2131820761, "field 'mEmptyQueueView'");
    target.emptyQueueView = finder.castView(view, 2131820761, "field 'mEmptyQueueView'");
    view = finder.findRequiredView(source, 2131820758, "field 'mLayoutWiFiOnly'");
    target.wifiOnlyLayout = finder.castView(view, 2131820758, "field 'mLayoutWiFiOnly'");
    view = finder.findRequiredView(source, 2131820759, "method 'onClickSettings'");
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so quick
    // repeated taps call openSettings only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.openSettings();
      }
    });
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyQueueView = null;
    target.wifiOnlyLayout = null;
  }
}
