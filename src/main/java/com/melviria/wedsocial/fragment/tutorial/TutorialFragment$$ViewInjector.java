/*
 * Binds TutorialFragment's phone image, title and summary views from an inflated view using
 * platform ids, and nulls them in reset. Each lookup is required, so a layout without one of these
 * ids fails inside inject with the quoted field label.
 */
package com.melviria.wedsocial.fragment.tutorial;

import android.view.View;

import butterknife.ButterKnife;

public class TutorialFragment$$ViewInjector<T extends TutorialFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.icon, "field 'mPhoneImageView'");
    target.phoneImage = finder.castView(view, android.R.id.icon, "field 'mPhoneImageView'");
    view = finder.findRequiredView(source, android.R.id.title, "field 'mTitleView'");
    target.titleView = finder.castView(view, android.R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, android.R.id.summary, "field 'mSummaryView'");
    target.summaryView = finder.castView(view, android.R.id.summary, "field 'mSummaryView'");
  }
  @Override public void reset(T target) {
    target.phoneImage = null;
    target.titleView = null;
    target.summaryView = null;
  }
}
