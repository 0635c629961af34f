/*
 * Builds the same kind of message dialog for the platform DialogFragment, reusing
 * MessageDialogFragment's argument keys and turning them into an AlertDialog in onCreateDialog.
 * The message comes from a string if one is present, else from a string resource id. When both a
 * broadcast key and a positive label id are present, the dialog gets a broadcasting positive
 * button plus Cancel; otherwise it gets only an OK button. onStart and onStop report the dialog's
 * visibility to ApplicationStateMonitor.
 */
package com.melviria.wedsocial.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Copy of MessageDialogFragment for non support dialog fragments.
 *
 * See MessageDialogFragment for usage docs.
 */
@Instrumented
public class MessageDialogFragmentNonSupport extends DialogFragment
{

    /**
     * Stores only the message id, so a dialog from this factory takes the plain OK-button branch.
     */
    public static DialogFragment createWithMessageId(int messageId){
        Bundle arguments = new Bundle();
        arguments.putInt(MessageDialogFragment.MESSAGE_ID_KEY, messageId);
        DialogFragment dialogFragment = new MessageDialogFragmentNonSupport();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Bundle arguments = getArguments();
        if (arguments == null)
        {
            throw new IllegalStateException("Must pass arguments bundle to " +
                    MessageDialogFragment.class.getSimpleName());
        }
        // If neither message key exists, the message stays null and the dialog shows no message
        // text.
        String message = null;
        if (arguments.containsKey(MessageDialogFragment.MESSAGE_KEY))
        {
            message = arguments.getString(MessageDialogFragment.MESSAGE_KEY);
        }
        else if (arguments.containsKey(MessageDialogFragment.MESSAGE_ID_KEY))
        {
            message = getString(arguments.getInt(MessageDialogFragment.MESSAGE_ID_KEY));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);

        if (arguments.containsKey(MessageDialogFragment.POSITIVE_BROADCAST_KEY)
                && arguments.containsKey(MessageDialogFragment.POSITIVE_MESSAGE_ID_KEY))
        {
            builder.setPositiveButton
                    (arguments.getInt(MessageDialogFragment.POSITIVE_MESSAGE_ID_KEY),
                            new DialogInterface
                                    .OnClickListener()
                            {
                                @Override public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    // The Intent's action is the string stored under
                                    // POSITIVE_BROADCAST_KEY. The AlertDialog button closes the
                                    // dialog on its own after this runs.
                                    LocalBroadcastManager.getInstance(getActivity())
                                            .sendBroadcast(new Intent(arguments.getString
                                                    (MessageDialogFragment.POSITIVE_BROADCAST_KEY)));
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null);
        }
        else
        {
            // A null listener still closes the dialog when OK is pressed.
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }

    @Override public void onStart()
    {
        super.onStart();
        // super.onStart runs first, then the monitor is told the dialog started; onStop mirrors
        // this with activityStopped.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override public void onStop()
    {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
