/*
 * Binds six views of the welcome invite layout to fields of a WelcomeInviteActivity and attaches
 * click handlers to its skip and sign-up buttons. inject must run after the layout is set so that
 * every id resolves, and reset clears the fields again.
 */
package com.melviria.wedsocial.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.login.widget.LoginButton;
import com.melviria.wedsocial.R;

public class WelcomeInviteActivity$$ViewInjector<T extends WelcomeInviteActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is found with findRequiredView, so a missing id fails the whole injection. The view
   * is then cast to the field's type, and the quoted text only labels that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.weddingPhoto = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.wedding_imm, "field 'mWeddingPhoto'"), R.id.wedding_imm, "field 'mWeddingPhoto'");
    target.facebookLoginButton = (LoginButton) finder.castView((View) finder.findRequiredView(source, R.id.facebook_login, "field 'mFacebookLoginButton'"), R.id.facebook_login, "field 'mFacebookLoginButton'");
    target.firstName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'"), R.id.first_name, "field 'mFirstName'");
    target.lastName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.last_name, "field 'mLastName'"), R.id.last_name, "field 'mLastName'");
    target.emailAddress = (AutoCompleteTextView) finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'mEmailAddress'"), R.id.email, "field 'mEmailAddress'");
    target.welcomeTo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.welcome_to, "field 'mWelcomeTo'"), R.id.welcome_to, "field 'mWelcomeTo'");
    ((View) finder.findRequiredView(source, R.id.dont_join, "method 'doCloseWelcomeScreen'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goToIntroActivity();
        }
      });
    ((View) finder.findRequiredView(source, R.id.sign_up, "method 'doJoin'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.validateAndJoin();
        }
      });
  }

  /**
   * Only the six fields are cleared. The click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.weddingPhoto = null;
    target.facebookLoginButton = null;
    target.firstName = null;
    target.lastName = null;
    target.emailAddress = null;
    target.welcomeTo = null;
  }
}
