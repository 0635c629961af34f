/*
 * Registers a couple's account in three chained network steps, with each reply delivered over the
 * shared event bus. The steps are: create the user, set the wedding date for the returned user id,
 * then join the application with the email and password captured at submit time. createAccount
 * validates the form first and shows a progress dialog tagged "progressDialog". That dialog stays
 * up across the chain and is dismissed on a create failure or when the join reply arrives. A
 * successful join replaces the whole task with WeddingActivity. The bus registration spans
 * onCreate to onDestroy, so replies are still handled while the screen is stopped.
 */
package com.melviria.wedsocial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.datetimepicker.date.DatePickerDialog;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.CreateMelviRiaUserEvent;
import com.melviria.wedsocial.event.net.JoinApplicationAsWeddingUserEvent;
import com.melviria.wedsocial.event.net.SetWeddingDateEvent;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.UiUtils;

import org.apache.http.HttpStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateUserActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
  /**
   * Optional intent extras that prefill the email and password fields in onCreate.
   */
  public static final String emailAddressKey = CreateUserActivity.class.getName() + ".EMAIL_ADDRESS";
  public static final String passwordKey     = CreateUserActivity.class.getName() + ".PASSWORD";

  /**
   * Shared long-style date formatter for the default locale. It turns the picked date into the
   * text of the wedding date view.
   */
  private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);

  EditText            firstName;
  EditText             lastName;
  AutoCompleteTextView emailAddress;
  EditText              password;
  TextView          weddingDate;

  /**
   * Captured only when a request is actually sent. The join step runs two replies later and must
   * use these values rather than whatever the fields hold by then.
   */
  private String   submittedEmail;
  private String   submittedPassword;
  /**
   * Stays null until the user first picks a date. createAccount refuses to send without it, and
   * the create-success handler reads its millisecond time.
   */
  private Calendar weddingCalendar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_user);
    ButterKnife.inject(this);

    UiUtils.setAccountEmailSuggestions(this, emailAddress);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      emailAddress.setText(extras.getString(emailAddressKey));
      password.setText(extras.getString(passwordKey));
    }

    // Pressing "go" on the keyboard while in the last-name field submits the form. Returning true
    // marks the action handled, so the keyboard does not also run its default action.
    lastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if (actionCode == EditorInfo.IME_ACTION_GO) {
          createAccount();
          consumed = true;
        }

        return consumed;
      }
    });

    CustomBus.getInstance().register(this);
  }

  @Override protected void onDestroy() {
    CustomBus.getInstance().unregister(this);
    super.onDestroy();
  }

  @Override protected void onStart() {
    super.onStart();
    MultiTracker.getInstance().trackScreen("Couple Create Account");
  }

  void showDatePicker() {
    // The picker opens on the previously chosen date, or on today if none has been picked.
    Calendar  calendar = weddingCalendar != null ? weddingCalendar : Calendar.getInstance();
    DatePickerDialog datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    datePicker.show(getFragmentManager(), "datePickerDialog");
  }

  void close() {
    finish();
  }

  /**
   * Every field is checked before anything returns, so all problems are shown at once. For
   * example, an empty first name and the five-character password "abc12" produce two errors in one
   * pass.
   */
  void createAccount() {
    String firstNameText = getEditTextString(firstName);
    String lastNameText = getEditTextString(lastName);
    String emailAddressText = getEditTextString(emailAddress);
    String passwordText = getEditTextString(password);

    boolean hasError = false;

    if (firstNameText.length() == 0) {
      firstName.setError(getString(R.string.first_name_is_required));
      hasError = true;
    }

    if (lastNameText.length() == 0) {
      lastName.setError(getString(R.string.last_name_is_required));
      hasError = true;
    }

    if (emailAddressText.length() == 0) {
      emailAddress.setError(getString(R.string.email_address_is_required));
      hasError = true;
    }
    else if (! StringUtils.isValidEmail(emailAddressText)) {
      emailAddress.setError(getString(R.string.email_address_is_not_valid));
      hasError = true;
    }

    if (passwordText.length() == 0) {
      password.setError(getString(R.string.password_is_required));
      hasError = true;
    }
    else if (passwordText.length() < 6) {
      password.setError(getString(R.string.password_is_not_valid));
      hasError = true;
    }

    if (! hasError) {
      // The date is checked only once every field is valid. Without a date the method shows a
      // message and sends nothing.
      if (weddingCalendar == null) {
        showMessage(R.string.enter_your_wedding_date);
        return;
      }

      // With no connection, a dialog is shown, and no request or progress dialog is started.
      if (NetUtils.isNetworkAvailable(this)) {
        ProgressDialogFragment.createWithMessageResId(R.string.registering_account)
          .showAllowingStateLoss(getSupportFragmentManager(), "progressDialog");

        submittedEmail = emailAddressText;
        submittedPassword = passwordText;
        NetManager.getInstance().createMelviRiaUser(emailAddressText, passwordText, firstNameText, lastNameText);
      }
      else {
        UiUtils.showNoConnectionDialog(getSupportFragmentManager());
      }
    }
  }

  /**
   * On success, the progress dialog is kept open and step two runs with the new user id and the
   * wedding time in milliseconds. Only failures dismiss the dialog here.
   */
  @Subscribe public void onCreateMelviRiaUserEvent(CreateMelviRiaUserEvent event) {
    if (event.isHttpSuccess()) {
      NetManager.getInstance().setWeddingDate(event.getUserId(), weddingCalendar.getTimeInMillis());
    }
    else {
      dismissProgressDialog();

      // The duplicate-email message needs all three conditions to hold: HTTP 400, sub-code 41 and
      // this exact error text. Any other failure gets the generic message.
      if (event.getStatusCode() == HttpStatus.SC_BAD_REQUEST && event.getSubCode() == 41 && "parameter email_address duplicate".equals(event.getErrorMessage())) {
        showMessage(R.string.user_email_address_exists);
      }
      else {
        showMessage(R.string.unexpected_error_registering_user);
      }
    }
  }

  @Subscribe public void onSetWeddingDateEvent(SetWeddingDateEvent event) {
    // Starts the last step. The request is tagged FROM_CREATE so the join handler can pick out its
    // own reply.
    NetManager.getInstance().joinApplicationAsWeddingUser(JoinApplicationAsWeddingUserEvent.SendLocation.FROM_CREATE, submittedEmail, submittedPassword);
  }

  @Subscribe public void onJoinApplicationAsWeddingUser(JoinApplicationAsWeddingUserEvent event) {
    // Join replies tagged with any other send location are ignored, and the progress dialog stays
    // up for them.
    if (event.getSendLocation() == JoinApplicationAsWeddingUserEvent.SendLocation.FROM_CREATE) {
      dismissProgressDialog();

      if (event.isHttpSuccess()) {
        MultiTracker.getInstance().trackEvent(this, "Join", "Couple creates account");

        // Together these two flags make WeddingActivity the root of a fresh task. This screen and
        // everything beneath it are removed from the back stack.
        startActivity(new Intent(this, WeddingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        setResult(Activity.RESULT_OK);
        finish();
      }
      else {
        showMessage(R.string.unexpected_error_joining_wedding);
      }
    }
  }

  @Override public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
    if (weddingCalendar == null) {
      // The calendar is created lazily and keeps the time of day from its creation. set(year,
      // month, day) changes only the date, and month is zero-based, as the picker supplies it.
      weddingCalendar = Calendar.getInstance();
    }

    weddingCalendar.set(year, month, day);
    weddingDate.setText(dateFormat.format(weddingCalendar.getTime()));
  }

  /**
   * instanceof is false for a null lookup, so this does nothing when no dialog is showing. The
   * dismiss allows state loss because bus replies can arrive after the activity state has been
   * saved.
   */
  private void dismissProgressDialog() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("progressDialog");
    if (fragment instanceof DialogFragment) {
      ((DialogFragment)fragment).dismissAllowingStateLoss();
    }
  }
}
