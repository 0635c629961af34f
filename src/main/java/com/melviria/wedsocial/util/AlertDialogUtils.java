package com.melviria.wedsocial.util;

import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * Puts the app's fonts on dialog buttons, which Calligraphy does not reach. Buttons exist only once
 * the dialog is shown.
 */
public final class AlertDialogUtils {

    public static void setButtonTypeface(Button button, Typeface typeface) {
        if (button != null) {
            button.setTypeface(typeface);
        }
    }

    public static void applyToDialogButtons(AlertDialog dialog, Typeface typeface) {
        setButtonTypeface(dialog.getButton(AlertDialog.BUTTON_POSITIVE), typeface);
        setButtonTypeface(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), typeface);
        setButtonTypeface(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), typeface);
    }
}
