package com.android.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Stand-in for the datetimepicker library's DatePickerDialog: a framework DialogFragment around
 * the platform DatePicker. OK reports the picked date to the listener (month zero-based, as in
 * Calendar); Cancel only closes.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private static final String YEAR_KEY = "year";
    private static final String MONTH_KEY = "month";
    private static final String DAY_KEY = "day";

    private OnDateSetListener listener;
    private DatePicker datePicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle arguments = new Bundle(3);
        arguments.putInt(YEAR_KEY, year);
        arguments.putInt(MONTH_KEY, month);
        arguments.putInt(DAY_KEY, day);
        dialog.setArguments(arguments);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        datePicker = new DatePicker(getActivity());
        datePicker.init(arguments.getInt(YEAR_KEY), arguments.getInt(MONTH_KEY),
                arguments.getInt(DAY_KEY), null);
        // The library's dialog draws its own month and year pickers with a Done button; this stub
        // shows the platform DatePicker in a plain AlertDialog instead.
        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        datePicker.clearFocus();
                        OnDateSetListener dateSetListener = getListener();
                        if (dateSetListener != null) {
                            dateSetListener.onDateSet(DatePickerDialog.this, datePicker.getYear(),
                                    datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * After a recreation the listener passed to newInstance is gone; the activity is used when
     * it listens for dates.
     */
    private OnDateSetListener getListener() {
        if (listener == null && getActivity() instanceof OnDateSetListener) {
            return (OnDateSetListener) getActivity();
        }
        return listener;
    }
}
