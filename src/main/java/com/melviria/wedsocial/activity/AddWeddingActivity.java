/*
 * Lets a guest join a wedding by code. The code is typed into the field or arrives as a
 * WeddingActivity extra. submitCode checks it and sends it through NetManager while a progress
 * dialog shows. The AddWeddingEvent that comes back on the bus either joins the wedding or turns
 * the server error into a message. A wedding that needs a password is passed to
 * AddWeddingPasswordActivity, whose result comes back through onActivityResult and ends in the
 * same joinWedding step. The activity stays registered on CustomBus from onCreate until onDestroy.
 */
package com.melviria.wedsocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.AddWeddingEvent;
import com.melviria.wedsocial.fragment.dialog.BasicLayoutDialogFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.UiUtils;

import org.apache.http.HttpStatus;

public class AddWeddingActivity extends BaseActivity {

    EditText mCode;
    /**
     * Guest id read once in onCreate and used only to pick the tracking label when a join
     * finishes. A positive value picks the "in app" label, and zero or less picks the "login" one.
     */
    private long mLoggedInUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wedding);

        ButterKnife.inject(this);
        setupToolbar(R.string.title_activity_join, true);

        mLoggedInUserId = Preferences.getGuestId(this);

        // The keyboard's Done action submits the code. Other actions return false so their default
        // handling still runs.
        mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                    return true;
                }
                return false;
            }
        });

        final Intent extrasIntent = getIntent();
        final Bundle extras = extrasIntent.getExtras();
        // A code passed in by WeddingActivity is filled in and submitted at once. It goes through
        // the same empty check, network check and progress dialog as a manual submit.
        if (extras != null && extras.containsKey(WeddingActivity.weddingCodeExtra)) {
            String weddingCode = extras.getString(WeddingActivity.weddingCodeExtra);
            mCode.setText(weddingCode);

            submitCode();
        }

        CustomBus.getInstance().register(this);
    }

    @Override protected void onDestroy() {
        CustomBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The toolbar back arrow, which setupToolbar(..., true) turns on, just closes this
            // screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.submitButton:
                submitCode();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Matches the request code used to start AddWeddingPasswordActivity. That screen
            // reports a join with RESULT_FIRST_USER and the wedding id extra, and the id defaults
            // to 0 if the extra is absent.
            case 103:
                if (resultCode == RESULT_FIRST_USER) {
                    final long weddingId = data.getLongExtra(AddWeddingPasswordActivity.EXTRA_RESULT_WEDDING_ID, 0);
                    joinWedding(weddingId);
                }
                break;
        }
    }

    private void showNeedCodeDialog() {
        BasicLayoutDialogFragment.show(this, R.string.join_layout_dialog_title, R.layout.dialog_set_code);

        // track that the user asked how to get a code
        MultiTracker.getInstance().trackEvent(this, "Join", "Clicks Need Code");
    }

    /**
     * Set result RESULT_OK and saves wedding id to prefs
     */
    private void joinWedding(long weddingId) {

        // The id is saved before WeddingActivity is started, so the preference is already set when
        // that activity is created.
        Preferences.setLastWeddingViewedId(this, weddingId);

        Intent intent = new Intent(this, WeddingActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities in the current task.
        // WeddingActivity becomes the only screen, and back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        setResult(RESULT_OK);
        finish();
    }

    private String getCode() {
        final Editable text = mCode.getText();
        // Falls back to an empty string so callers can test the length without a null check.
        return text != null ? text.toString() : "";
    }

    public void noCodeClicked() {
        showNeedCodeDialog();
    }

    public void submitCode() {

        String code = getCode();
        boolean error = false;
        // An empty code only marks the field with an error. Nothing is sent and no dialog is
        // shown.
        if (code.length() == 0) {
            mCode.setError(getString(R.string.error_enter_code));
            error = true;
        }

        if (!error) {
            if (NetUtils.isNetworkAvailable(this)) {
                // The tag "progressDialog" is how onAddWeddingEvent finds this dialog and
                // dismisses it when the response arrives.
                ProgressDialogFragment.createWithMessageResId(R.string.message_adding_wedding)
                    .show(getSupportFragmentManager(), "progressDialog");
                // The guest id is read fresh from preferences here, not taken from
                // mLoggedInUserId.
                NetManager.getInstance().addWedding(Preferences.getGuestId(this), code);
            } else {
                UiUtils.showNoConnectionDialog(getSupportFragmentManager());
            }
        }
    }

    @Subscribe
    public void onAddWeddingEvent(AddWeddingEvent event) {
        // Events whose isEnabled() is true are skipped here. AddWeddingPasswordActivity handles
        // only those, so the two screens split one event type between them.
        if (event.isEnabled()) {
            return;
        }

        final Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("progressDialog");
        // The instanceof test also covers a missing dialog (null). dismissAllowingStateLoss avoids
        // the exception a plain dismiss throws once the activity has saved its state.
        if (progressFragment instanceof DialogFragment) {
            ((DialogFragment) progressFragment).dismissAllowingStateLoss();
        }

        // Success needs both an HTTP success and a positive id. The wedding is then loaded from
        // the local DAO so that its admin flag can decide the extra tracking event.
        if (event.isHttpSuccess() && event.getWeddingId() > 0) {
            final long weddingId = event.getWeddingId();

            final Wedding wedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);

            String joinEvent = mLoggedInUserId > 0 ? "Join a wedding_in app - finish" : "Join a wedding_login - finish";
            MultiTracker.getInstance().trackEventForGuest(this, "Join", joinEvent, weddingId);

            if (!wedding.isAdmin()) {
                MultiTracker.getInstance().trackEvent(this, "Join", "Join Wedding_Login");
            }

            joinWedding(weddingId);

        } else if (event.getSubCode() > 0) {
            // Only HTTP 417 (expectation failed) has specific reactions. An unknown sub-code
            // breaks out of the inner switch and, like any other status, falls through to the
            // generic error below.
            final int code = event.getStatusCode();
            switch (code) {
                case HttpStatus.SC_EXPECTATION_FAILED:
                    switch (event.getSubCode()) {
                        case 500:
                            showMessage(R.string.error_submit_code_invalid);
                            return;
                        case 501: // ask for the wedding password
                            Intent intent = new Intent(this, AddWeddingPasswordActivity.class);
                            intent.putExtra(AddWeddingPasswordActivity.EXTRA_WEDDING_CODE, getCode());
                            // Request code 103 is what onActivityResult checks to finish the join
                            // once the password step succeeds.
                            startActivityForResult(intent, 103);
                            return;
                        case 504:
                            showMessage(R.string.message_wedding_is_private);
                            return;
                        case 508:
                            showMessage(R.string.message_wedding_code_is_invalid);
                            return;
                    }
                    break;
            }
            showMessage(R.string.message_add_wedding_error);
        } else {
            // Reached when there is no sub-code. For example, an HTTP success whose wedding id is
            // 0 ends here with the generic error.
            showMessage(R.string.message_add_wedding_error);
        }
    }
}
