/*
 * Abstract base fragment that tracks whether it is attached and registers local broadcast
 * receivers against its host activity. It also shows a simple OK message dialog and reports start
 * and stop to New Relic's ApplicationStateMonitor. The public trace field is set through
 * _nr_setTrace. Overrides of the lifecycle methods need to call super, or the attached flag and
 * the monitor calls are skipped.
 */
package com.melviria.wedsocial.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.widget.EditText;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;

@Instrumented
public abstract class BaseFragment extends Fragment implements TraceFieldInterface  {

	public Trace _nr_trace;

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	/**
	 * Holds the simple name of the runtime subclass, not of BaseFragment.
	 */
	protected final String tag = getClass().getSimpleName();
	private boolean attached;


    //non-trace methods

	public void registerLocalReceiver(BroadcastReceiver r, IntentFilter filter) {
		// Passes getActivity() as the context, so register and unregister calls belong between
		// attach and detach.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(r, filter);
	}

	public void registerReceiverForAction(BroadcastReceiver r, String action) {
		registerLocalReceiver(r, new IntentFilter(action));
	}

	/**
	 * Pair this with registerLocalReceiver for the same receiver, or the registration stays in place.
	 */
	public void unregisterLocalReceiver(BroadcastReceiver r) {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(r);
	}

	public final boolean isAttached(){
        return attached;
    }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		// Set after super so the flag only turns true once the base attach has run.
		attached = true;
    }
	
	@Override
    public void onDetach() {
		// Cleared before super.onDetach, so the flag already reads false while the detach
		// proceeds.
		attached = false;
        super.onDetach();
    }

	public void showMessageDialog(int messageId){
		// Every call through this overload shares the tag "messageDialog".
		showMessageDialog(messageId, "messageDialog");
	}

	public void showMessageDialog(int messageId, String tag){

		// Builds a dialog with the given message and an OK button; the cast relies on the factory
		// returning a MessageDialogFragment.
		MessageDialogFragment dialog = (MessageDialogFragment) MessageDialogFragment.createWithMessageId(messageId, android.R.string.ok);

		dialog.show(getFragmentManager(), tag);
	}

    public static String getTextString(EditText view){

        // Returns an empty string rather than null when the EditText has no Editable.
        String editText = "";
        Editable editSelection = view.getText();
        if(editSelection != null){
            editText = editSelection.toString();
        }
        return editText;
    }

    //trace methods

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart reports activityStarted to the monitor, and onStop balances it with
        // activityStopped.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }



}
