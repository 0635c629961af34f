/*
 * Second step of joining a wedding that needs a password. It takes the wedding code from
 * AddWeddingActivity and sends that code and the typed password through NetManager. On success it
 * returns the wedding id to the caller with RESULT_FIRST_USER instead of joining itself. Results
 * arrive as AddWeddingEvent on CustomBus, which is registered from onCreate to onDestroy. Failures
 * leave the screen open with a message so the user can try again.
 */
package com.melviria.wedsocial.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.AddWeddingEvent;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.AlertDialogUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.UiUtils;

import org.apache.http.HttpStatus;

public class AddWeddingPasswordActivity extends BaseActivity {

    /**
     * The keys are prefixed with the class name so they cannot clash with other extras.
     * AddWeddingActivity uses both keys, one to send the code and one to read the result.
     */
    public static final String EXTRA_WEDDING_CODE = AddWeddingPasswordActivity.class.getName() + ".weddingCode";
    public static final String EXTRA_RESULT_WEDDING_ID = AddWeddingPasswordActivity.class.getName() + ".resultWeddingId";

    EditText mPassword;

    private String mWeddingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wedding_password);

        ButterKnife.inject(this);
        setupToolbar(R.string.title_activity_join, true);

        // The code is read once. It is null if the activity was started without the extra, and it
        // is passed to the server as it is.
        mWeddingCode = getIntent().getStringExtra(EXTRA_WEDDING_CODE);

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits the password. Returning false for other actions
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPassword();
                    return true;
                }
                return false;
            }
        });

        CustomBus.getInstance().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen records the start event again.
        MultiTracker.getInstance()
                .trackScreen("Join Wedding with Password")
                .trackEvent(this, "Join", "Enter wedding website password - start");
    }

    @Override protected void onDestroy() {
        CustomBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_add_wedding_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // There is no home case here, so the toolbar back arrow is left to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.submitButton:
                submitPassword();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public void showHelpDialog() {

        // The help string is parsed as HTML, so any markup in the resource is rendered.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCompat)
                .setMessage(Html.fromHtml(getString(R.string.join_password_help)))
                .setPositiveButton(R.string.close, null)
                .create();
        dialog.show();
        // The positive button exists only after show(), so its typeface is set afterwards. The
        // font's asset path comes from a string resource.
        AlertDialogUtils.setButtonTypeface(dialog.getButton(AlertDialog.BUTTON_POSITIVE),
                Typeface.createFromAsset(getAssets(), getString(R.string.dintRegular)));
    }

    private String getPassword() {
        final Editable text = mPassword.getText();
        // An empty string instead of null keeps the length check in submitPassword simple.
        return text != null ? text.toString() : "";
    }

    public void submitPassword() {

        String password = getPassword();
        boolean error = false;
        // An empty password marks the field and stops there. No request is sent.
        if (password.length() == 0) {
            mPassword.setError(getString(R.string.error_enter_password));
            error = true;
        }

        if (!error) {
            if (NetUtils.isNetworkAvailable(this)) {
                // This uses the same "progressDialog" tag that onAddWeddingEvent looks up to
                // dismiss the dialog.
                ProgressDialogFragment.createWithMessageResId(R.string.message_adding_wedding)
                    .show(getSupportFragmentManager(), "progressDialog");
                NetManager.getInstance().addWeddingWithPassword(Preferences.getGuestId(this), mWeddingCode, password);
            } else {
                UiUtils.showNoConnectionDialog(getSupportFragmentManager());
            }
        }
    }

    @Subscribe
    public void onAddWeddingEvent(AddWeddingEvent event) {
        // Only events whose isEnabled() is true are handled here. AddWeddingActivity handles the
        // others, so the two open screens do not both react to one response.
        if (!event.isEnabled()) {
            return;
        }

        final Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("progressDialog");
        if (progressFragment instanceof DialogFragment) {
            ((DialogFragment) progressFragment).dismissAllowingStateLoss();
        }

        if (event.isHttpSuccess() && event.getWeddingId() > 0) {
            final long weddingId = event.getWeddingId();
            MultiTracker.getInstance().trackEventForGuest(this, "Join", "Enter wedding website password - finish", weddingId);
            // AddWeddingActivity's onActivityResult waits for RESULT_FIRST_USER with this id under
            // request code 103. It then saves the id and opens the wedding.
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_RESULT_WEDDING_ID, weddingId));
            finish();

        } else if (event.getSubCode() > 0) {
            // Only HTTP 417 has specific messages. Here sub-code 501 shows the invalid-password
            // message, where AddWeddingActivity opens this screen for the same sub-code.
            final int code = event.getStatusCode();
            switch (code) {
                case HttpStatus.SC_EXPECTATION_FAILED:
                    switch (event.getSubCode()) {
                        case 500:
                            showMessage(R.string.error_submit_code_invalid);
                            return;
                        case 501:
                            showMessage(R.string.error_add_wedding_invalid_wedding_password);
                            return;
                    }
                    break;
            }
            // Any other error code or status gets the generic error.
            showMessage(R.string.message_add_wedding_error);
        } else {
            // Reached when there is no sub-code, for example an HTTP success with wedding id 0.
            showMessage(R.string.message_add_wedding_error);
        }
    }
}
