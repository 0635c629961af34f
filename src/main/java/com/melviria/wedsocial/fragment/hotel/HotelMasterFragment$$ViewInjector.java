/*
 * Binds HotelMasterFragment's hotel list container and routes clicks on a second view to its
 * openWebsite method, as ButterKnife.inject expects.
 */
package com.melviria.wedsocial.fragment.hotel;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HotelMasterFragment$$ViewInjector<T extends HotelMasterFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
          view = finder.findRequiredView(source, 2131821009, "field 'mLinearLayout'");
          target.hotelListContainer = finder.castView(view, 2131821009, "field 'mLinearLayout'");
          view = finder.findRequiredView(source, 2131821010, "method 'openWebsite'");
          // DebouncingOnClickListener ignores a repeat click that follows too closely, so a quick
          // double tap calls openWebsite once.
          view.setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(
                      View v
              ) {
                target.openWebsite();
              }
            });
    }

    @Override
    public void reset(T target) {
        // Only the field is cleared; the click listener stays on its view.
        target.hotelListContainer = null;

    }
}
