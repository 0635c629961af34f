/*
 * Binds TutorialActivity's six views by id from source into its fields, casting each to the
 * field's type. It also attaches a debouncing listener to the start button that calls
 * onStartClick. reset sets all six fields back to null.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TutorialActivity$$ViewInjector<T extends TutorialActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131820762, "field 'mContainer'");
    target.container = finder.castView(view, 2131820762, "field 'mContainer'");
    view = finder.findRequiredView(source, 2131820766, "field 'mPageIndicator'");
    target.pageIndicator = finder.castView(view, 2131820766, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, 2131820765, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131820765, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131820767, "field 'mPhotoCreditView'");
    target.photoCreditView = finder.castView(view, 2131820767, "field 'mPhotoCreditView'");
    // One lookup serves both the startButton field and the click listener, so the listener below
    // goes on the view just cast.
    view = finder.findRequiredView(source, 2131820768, "field 'mStartButton' and method 'onStartClick'");
    target.startButton = finder.castView(view, 2131820768, "field 'mStartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onStartClick();
      }
    });
    // The local view variable is reused for each lookup, so every listener has to be attached
    // before the next lookup replaces it.
    view = finder.findRequiredView(source, 16908288, "field 'mBackgroundImage'");
    target.backgroundImage = finder.castView(view, 16908288, "field 'mBackgroundImage'");
  }

  @Override public void reset(T target) {
    target.container = null;
    target.pageIndicator = null;
    target.viewPager = null;
    target.photoCreditView = null;
    target.startButton = null;
    target.backgroundImage = null;
  }
}
