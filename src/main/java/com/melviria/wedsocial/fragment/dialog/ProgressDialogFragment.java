package com.melviria.wedsocial.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment2;

import com.melviria.wedsocial.R;

/**
 * Dialog fragment to display a progress dialog that can survive a configuration change.
 */
public class ProgressDialogFragment extends DialogFragment2 {

    public static final String MESSAGE_STR_KEY = ProgressDialogFragment.class.getName() + ".messageStr";
    public static final String MESSAGE_RES_ID_KEY = ProgressDialogFragment.class.getName() + ".messageResId";


    /**
     * Private saved-state key, "android.app.ProgressDialog.message".
     */
    private static final String MESSAGE_STATE_KEY =
            ProgressDialog.class.getName() + ".message";

    /**
     * Resolved once from the arguments, then carried through saved state, so a recreated fragment
     * keeps the same text without reading the arguments again.
     */
    private String message;

    /**
     * Creates an instance of a progress dialog with a message associated with a string resource.
     *
     * @param messageResId  The string resource id for the message to display with the progress.
     * @return the progress dialog fragment.
     */
    public static DialogFragment2 createWithMessageResId(int messageResId){
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt(MESSAGE_RES_ID_KEY, messageResId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null){
            Bundle arguments = getArguments();
            // A literal string under MESSAGE_STR_KEY takes precedence over the resource id.
            if(arguments.containsKey(MESSAGE_STR_KEY)){
                message = arguments.getString(MESSAGE_STR_KEY);
            } else if(arguments.containsKey(MESSAGE_RES_ID_KEY)){
                message = getString(arguments.getInt(MESSAGE_RES_ID_KEY));
            }
        } else {
            message = savedInstanceState.getString(MESSAGE_STATE_KEY);
        }
        // Not cancelable on the fragment or on the dialog, so only code can close it.
        setCancelable(false);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.DialogFragment2#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.circular_progress));
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE_STATE_KEY, message);
    }

}
