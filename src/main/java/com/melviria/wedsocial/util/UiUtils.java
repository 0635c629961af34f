/*
 * Collects UI helpers: showing a no-connection or message dialog for both support and framework
 * fragment managers, filling an email autocomplete from the device accounts, hiding the soft
 * keyboard, reading the action bar, screen and status bar heights, and forcing the
 * permanent-menu-key flag off. The methods are independent and keep no state of their own.
 */
package com.melviria.wedsocial.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragmentNonSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class UiUtils {

    /**
     * This support-library variant builds the dialog with the OK button label itself, while the
     * framework variant below goes through showMessageDialog. Both use the tag
     * "noConnectionDialog".
     */
    public static void showNoConnectionDialog(FragmentManager fm) {
        MessageDialogFragment.createWithMessageId(R.string.client_error_message, android.R.string.ok)
                .show(fm, "noConnectionDialog");
    }

    public static void showNoConnectionDialog(android.app.FragmentManager fm) {
        showMessageDialog(fm, R.string.client_error_message, "noConnectionDialog");
    }

    public static void showMessageDialog(android.app.FragmentManager fm, int messageId, String tag) {
        MessageDialogFragmentNonSupport.createWithMessageId(messageId).show(fm, tag);
    }

    /**
     * Sets autocomplete suggestions for an ACTV with the given user's accounts.
     * @param view AutoCompleteTextView on which to add suggestions
     */
    public static void setAccountEmailSuggestions(Context context, AutoCompleteTextView view) {

        AccountManager manager = AccountManager.get(context);
        if (manager == null) {
            throw new RuntimeException("Failed to get an AccountManager");
        }

        final Account[] accounts = manager.getAccounts();
        final List<String> emailSetList = new ArrayList<String>(accounts.length);
        for (Account account : accounts) {
            // Names are lowercased before matching and de-duplication, so accounts that differ
            // only in case give one suggestion. Names that are not email addresses are dropped.
            String email = account.name.toLowerCase();

            if (Patterns.EMAIL_ADDRESS.matcher(email).matches() && !emailSetList.contains(email)) {
                emailSetList.add(email);
            }
        }

        view.setAdapter(new ArrayAdapter<String>(context,
                R.layout.vw_autocomplete_item, emailSetList));

    }

    /**
     * Hides the soft keyboard.
     * @param activity Activity from which to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the height, in pixels, of the action bar in a given context.
     * @param context the given context
     * @return the height, in pixels, of the action bar in the given context
     */
    public static int getActionBarHeight(Context context) {
        final Resources.Theme theme = context.getTheme();
        final Resources res = context.getResources();

        if (theme == null) {
            throw new RuntimeException("Failed to get theme from given context");
        }

        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize and converts it to pixels for the current display. A
        // theme without that attribute gives 0.
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    res.getDisplayMetrics());
        } else {
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void disablePermanentMenuKey(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Uses reflection to set the private sHasPermanentMenuKey field on the
            // ViewConfiguration instance, so the device reports no permanent menu key. Any
            // failure, such as the field not existing, is swallowed and leaves the flag as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null ){
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }
}
