/*
 * Copies the sliding tab strip and the view pager out of a WeddingActivity's inflated layout into
 * its mSlidingTabs and mViewPager fields. inject fails through findRequiredView when either id is
 * missing, so it must run after setContentView. reset sets both fields back to null.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;

public class WeddingActivity$$ViewInjector<T extends WeddingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'");
    target.mSlidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'mSlidingTabs'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.mSlidingTabs = null;
    target.mViewPager = null;
  }
}
