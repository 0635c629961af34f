/*
 * Binds TutorialGuestJoinFragment's login button and three form fields from an inflated view, and
 * wires one more view to call doJoin on click. Every lookup is required and fails inside inject
 * with the quoted label when its id is absent. reset clears the four fields but leaves the click
 * listener attached.
 */
package com.melviria.wedsocial.fragment.tutorial;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TutorialGuestJoinFragment$$ViewInjector<T extends TutorialGuestJoinFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131821108, "field 'mFacebookLoginButton'");
    target.facebookLoginButton = finder.castView(view, 2131821108, "field 'mFacebookLoginButton'");
    view = finder.findRequiredView(source, 2131820743, "field 'mEmailAddress'");
    target.emailAddress = finder.castView(view, 2131820743, "field 'mEmailAddress'");
    view = finder.findRequiredView(source, 2131820745, "field 'mFirstName'");
    target.firstName = finder.castView(view, 2131820745, "field 'mFirstName'");
    view = finder.findRequiredView(source, 2131820746, "field 'mLastName'");
    target.lastName = finder.castView(view, 2131820746, "field 'mLastName'");
    view = finder.findRequiredView(source, 2131821109, "method 'doJoin'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a rapid double tap calls doJoin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doJoin();
      }
    });
  }
  @Override public void reset(T target) {
    target.facebookLoginButton = null;
    target.emailAddress = null;
    target.firstName = null;
    target.lastName = null;
  }
}
