/*
 * Lets the user enter or change the code of one wedding, named by the WEDDING_ID extra; FIRST_JOIN
 * picks the join flow, with join tracking and a success dialog, or the edit flow, which finishes
 * on success. Input passes submitCode's checks, then sendWeddingCode shows a progress dialog and
 * calls createWeddingUrl when the stored wedding has no code yet, or setWeddingUrl otherwise. Bus
 * replies for the same wedding id go to handleResult, which dismisses the progress dialog and
 * reports the outcome. The activity is registered on the bus from onCreate to onDestroy.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.melviria.wedsocial.event.net.CreateWeddingUrlEvent;
import com.melviria.wedsocial.event.net.SetWeddingUrlEvent;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.fragment.dialog.WeddingCodeSetDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.ui.CustomTypefaceSpan;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.impl.SimpleTextWatcher;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class WeddingUrlActivity extends BaseActivity {

    /**
     * Intent extra keys; WeddingActivity.ensureWeddingUrl sets both of them.
     */
    public static final String WEDDING_ID = WeddingUrlActivity.class.getName() + ".WEDDING_ID";
    public static final String FIRST_JOIN = WeddingUrlActivity.class.getName() + ".FIRST_JOIN";

    /**
     * Bound by ButterKnife.inject in onCreate; the clear view also gets a click handler that calls
     * clearCode.
     */
    TextView clearButton;
    TextView footer1TextView;
    TextView footer2TextView;
    EditText codeEditText;

    /**
     * Read from the intent extras; weddingId is 0 when the extra is absent.
     */
    private long weddingId;
    private boolean firstJoin;
    /**
     * Wedding row read once in onCreate and used for the code prefill and for tracking, while
     * sendWeddingCode reads the row again.
     */
    private Wedding wedding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wedding_url);

        ButterKnife.inject(this);

        weddingId = getIntent().getLongExtra(WEDDING_ID, 0);

        firstJoin = getIntent().getBooleanExtra(FIRST_JOIN, false);

        if (!firstJoin) {
            setupToolbar(R.string.wedding_url_edit_title, true);
        } else {
            setupToolbar(R.string.wedding_url_join_title, false);
        }

        footer1TextView.setText(buildFooter1Text());
        footer2TextView.setText(buildFooter2Text());

        // The keyboard Done action submits just like the save menu item; other actions are left to
        // the system.
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                    handled = true;
                }
                return handled;
            }
        });

        // The clear button is visible only while the field has text.
        codeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setClearVisible(charSequence.length() != 0);
            }
        });

        wedding = loadWedding(weddingId);
        // An existing code is prefilled, and setText fires the watcher, so the clear button
        // appears as well.
        if (!TextUtils.isEmpty(wedding.getWeddingCode())) {
            codeEditText.setText(wedding.getWeddingCode());
        }

        CustomBus.getInstance().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_save:
                submitCode();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        CustomBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracked screen name depends on which flow is running.
        String trackingString = firstJoin
                ? "Couple Create Code"
                : "Edit Wedding Code";
        MultiTracker.getInstance().trackScreenView(trackingString, wedding);
    }

    private void setClearVisible(boolean visible) {
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * First footer: the opening part in the semibold custom font, followed by the closing part in
     * the default font.
     */
    private CharSequence buildFooter1Text() {
        SpannableString footer1OpenDoc =
                new SpannableString(getString(R.string.wedding_url_footer_1_open_doc));
        footer1OpenDoc.setSpan(new CustomTypefaceSpan(TypefaceUtils.load(
                getAssets(), getString(R.string.custom_font_semibold))),
                0,
                footer1OpenDoc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString footer1CloseDoc = new SpannableString(getString(R.string.wedding_url_footer_1_close_doc));
        return new SpannableStringBuilder(footer1OpenDoc)
                .append(footer1CloseDoc);
    }

    /**
     * Second footer: a plain opening part, then the closing part in semibold with the link_blue
     * color.
     */
    private CharSequence buildFooter2Text() {
        SpannableString footer2OpenDoc = new SpannableString(getString(R.string.wedding_url_footer_2_open_doc));
        SpannableString footer2CloseDoc =
                new SpannableString(getString(R.string.wedding_url_footer_2_close_doc));
        footer2CloseDoc.setSpan(new CustomTypefaceSpan(TypefaceUtils.load(
                getAssets(), getString(R.string.custom_font_semibold))),
                0,
                footer2CloseDoc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        footer2CloseDoc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_blue)),
                0,
                footer2CloseDoc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannableStringBuilder(footer2OpenDoc).append(footer2CloseDoc);
    }

    /**
     * Success in the first-join flow is tracked before the dialog shows the saved code.
     */
    private void showCodeSetDialog(String code) {
        if (firstJoin) {
            MultiTracker.getInstance().trackScreenView("Couple Create Code_Success", wedding);
        }
        WeddingCodeSetDialogFragment.show(this, code, firstJoin);
    }

    /**
     * Checks run in order, and only the first failure is shown on the field: empty, then not
     * alphanumeric, then longer than 100 characters. For example, a 101-character alphanumeric
     * code passes the first two checks and gets the maximum-length error.
     */
    public void submitCode() {
        String code = getEditTextString(codeEditText);

        if (code.length() == 0) {
            codeEditText.setError(getString(R.string.add_wedding_error_wedding_invite_code_not_set));
        } else if (!StringUtils.isAlphanumeric(code)) {
            codeEditText.setError(getString(R.string.add_wedding_error_wedding_code_not_alphanumeric));
        } else if (code.length() > 100) {
            codeEditText.setError(getString(R.string.add_wedding_error_wedding_code_exceeds_max));
        } else {
            sendWeddingCode(code);
        }
    }

    /**
     * The dialog tag matches dismissProgress. The row is read again so that the choice between
     * create and set follows the code stored now.
     */
    public void sendWeddingCode(String code) {
        ProgressDialogFragment
                .createWithMessageResId(R.string.dialog_saving).show(getSupportFragmentManager(), "progressDialog");

        Wedding wedding = loadWedding(weddingId);

        if (TextUtils.isEmpty(wedding.getWeddingCode())) {
            NetManager.getInstance().createWeddingUrl(Preferences.getGuestId(this), weddingId, code);
        } else {
            NetManager.getInstance().setWeddingUrl(Preferences.getGuestId(this), weddingId, code);
        }
    }

    private Wedding loadWedding(long weddingId) {
        return DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
    }

    /**
     * Replies for other weddings are ignored; create and set replies are handled the same way.
     */
    @Subscribe
    public void onCreateWeddingUrlEvent(CreateWeddingUrlEvent event) {
        if (weddingId == event.getWeddingId()) {
            handleResult(event.isHttpSuccess());
        }
    }

    @Subscribe
    public void onSetWeddingUrlEvent(SetWeddingUrlEvent event) {
        if (weddingId == event.getWeddingId()) {
            handleResult(event.isHttpSuccess());
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity state has been saved; nothing
     * happens when no dialog with this tag exists.
     */
    private void dismissProgress() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("progressDialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Emptying the text also hides the clear button through the text watcher.
     */
    public void clearCode() {
        codeEditText.setText("");
    }

    /**
     * Success ends the edit flow with finish(), while the first-join flow shows the success dialog
     * with the code still in the field. Failure keeps the screen open with an API error message so
     * the user can try again, and the failure is tracked only in first-join mode.
     */
    private void handleResult(boolean result) {
        dismissProgress();
        if (result) {
            if (firstJoin) {
                MultiTracker.getInstance().trackEventForGuest(this,
                        "Join",
                        "Couple sets wedding code",
                        wedding.getId());
                showCodeSetDialog(codeEditText.getText().toString());
            } else {
                finish();
            }
        } else {
            if (firstJoin) {
                MultiTracker.getInstance().trackEventForGuest(this,
                        "Join",
                        "Couple sets wedding code_fail",
                        wedding.getId());
            }
            showMessage(R.string.mvp_error_api);
        }
    }

}
