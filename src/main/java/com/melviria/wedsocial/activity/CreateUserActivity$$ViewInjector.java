/*
 * Binds the create-account form's views onto a CreateUserActivity and wires its three buttons to
 * activity methods. inject looks up each view by id in the given source and casts it to the
 * field's type. findRequiredView fails when a view is absent, so the layout must contain all eight
 * ids. reset clears the five view fields but leaves the click listeners on the views.
 */
package com.melviria.wedsocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class CreateUserActivity$$ViewInjector<T extends CreateUserActivity> implements ButterKnife.Injector<T> {

  /**
   * The quoted text in each call only labels the binding in the error raised when a view is
   * missing or has the wrong type. It plays no part in which field or method is bound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.email_address, "field 'mEmailAddress'");
    target.emailAddress = finder.castView(view, R.id.email_address, "field 'mEmailAddress'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.password = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.wedding_date, "field 'mWeddingDate' and method 'doSetWeddingDate'");
    target.weddingDate = finder.castView(view, R.id.wedding_date, "field 'mWeddingDate'");
    // The wedding date view is both bound to a field and made clickable. A tap opens the date
    // picker, and the debouncing listener stops a quick second tap from firing the action again.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showDatePicker();
        }
      });
    // The join_wedding button only finishes the screen, through close().
    view = finder.findRequiredView(source, R.id.join_wedding, "method 'doRetryLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.close();
        }
      });
    // The join button submits the form, the same way the IME "go" action on the last-name field
    // does.
    view = finder.findRequiredView(source, R.id.join, "method 'doCreateAccount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.createAccount();
        }
      });
  }

  @Override public void reset(T target) {
    target.firstName = null;
    target.lastName = null;
    target.emailAddress = null;
    target.password = null;
    target.weddingDate = null;
  }
}
