/*
 * Common base for the app's activities. It wraps the context for Calligraphy fonts and reports
 * resume to MultiTracker and start and stop to the New Relic state monitor. It also offers helpers
 * for local broadcasts, message dialogs and a toolbar whose title is drawn with a custom font.
 * Subclasses call setupToolbar after setContentView, because it looks up R.id.toolbar in the
 * current layout.
 */
package com.melviria.wedsocial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.util.FontUtils;
import com.melviria.wedsocial.util.MultiTracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@Instrumented
public abstract class BaseActivity extends AppCompatActivity implements TraceFieldInterface{

    /**
     * Holds the trace passed to _nr_setTrace under the TraceFieldInterface contract.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    /**
     * Worked out per instance from the runtime class, so each subclass gets its own name, for
     * example "CaptionActivity".
     */
    protected final String simpleName = getClass().getSimpleName();

    @Override protected void onResume() {
        super.onResume();
        MultiTracker.getInstance().onActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets Calligraphy apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Receivers go to the app-local LocalBroadcastManager, so each registration needs a matching
     * unregisterLocalReceiver call.
     */
    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public void registerReceiverForAction(BroadcastReceiver receiver, String action) {
        registerLocalReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public void showMessage(int messageResId) {
        // Every message shown this way uses the same tag, "messageDialog".
        showMessageDialog(messageResId, "messageDialog");
    }

    public void showMessageDialog(int messageResId, String dialogTag) {
        MessageDialogFragment.createWithMessageId(messageResId, android.R.string.ok)
            .showDialog(getSupportFragmentManager(), dialogTag);
    }

    public DialogFragment findDialogFragment(String dialogTag) {
        // Returns null when no fragment has the tag. A fragment with the tag that is not a
        // DialogFragment throws ClassCastException.
        return (DialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
    }

    protected void setupToolbar(int stringResId, boolean navigateBack) {
        final String title = getString(stringResId);
        setupToolbar(title, navigateBack);
    }

    protected void setupToolbar(String title, boolean navigateBack) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A layout without R.id.toolbar gets no support action bar, and the title and back arrow
        // are skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupActionBar(toolbar, title, navigateBack);
            if (navigateBack) {
                toolbar.setNavigationIcon(R.drawable.ic_actionbar_back);
            }
        }
    }

    private void setupActionBar(Toolbar toolbar, String title, boolean navigateBack) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(navigateBack);
            actionBar.setDisplayHomeAsUpEnabled(navigateBack);

            // The default home icon, logo and title are hidden, and FontUtils draws the title text
            // on the toolbar instead.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            FontUtils.setToolbarTitle(toolbar, title);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getEditTextString(EditText editText) {
        return BaseFragment.getTextString(editText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start here and stop below report each activity's visible span to the state monitor, one
        // call each.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
