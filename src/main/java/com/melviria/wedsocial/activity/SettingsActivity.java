/*
 * Hosts a SettingsFragment under a toolbar, plus a logout menu action for users logged in as a
 * wedding user. Logout goes through a confirmation dialog. It then clears the guest's stored
 * preferences, the tracking guest id, the database, any push registration and all notifications,
 * and restarts at the intro screen with the tutorial above it.
 */
package com.melviria.wedsocial.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melviria.push.Push;
import com.melviria.wedsocial.Application;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.fragment.SettingsFragment;
import com.melviria.wedsocial.util.AlertDialogUtils;
import com.melviria.wedsocial.util.BranchUtils;
import com.melviria.wedsocial.util.MultiTracker;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);

        setupToolbar(R.string.title_activity_settings, true);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for a wedding-user login, so other users get no logout item.
        if (Preferences.isLoggedInAsWeddingUser(this)) {
            getMenuInflater().inflate(R.menu.menu_settings, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_logout:
                showLogoutDialog();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        MultiTracker.getInstance().trackScreen("App Settings");
    }

    /**
     * Package-private so the view injector's click listener can call it.
     */
    void openMelviRiaSite() {
        openUrl(getString(R.string.melviria_site_url));
    }

    /**
     * Hands the parsed URL to whichever app handles ACTION_VIEW.
     */
    private void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void showLogoutDialog() {
        final TextView customTitle = (TextView) View.inflate(this, R.layout.settings_dialog_title, null);
        customTitle.setText(R.string.logout_dialog_title);

        // Both setTitle and setCustomTitle are given. The custom view inflated above is the one
        // shown as the dialog's title.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.LogoutDialogStyle)
                .setTitle(R.string.logout_title)
                .setMessage(R.string.logout_message)
                .setCustomTitle(customTitle)
                .setPositiveButton(R.string.logout_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.show();
        // Button fonts are applied after show(), because the dialog's buttons exist only once it
        // has been shown.
        AlertDialogUtils.applyToDialogButtons(dialog, Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_regular)));
    }

    /**
     * The logout event is sent before any guest preference is cleared.
     */
    private void logout() {
        MultiTracker.getInstance().trackEventForGuest(this, "Settings", "Logout", Preferences.getLastWeddingViewedId(this));

        Preferences.setGuestId(this, 0);
        Preferences.setGuestEmail(this, null);
        Preferences.setGuestFirstName(this, null);
        Preferences.setGuestLastName(this, null);

        BranchUtils.initBranch(this).logout();

        Preferences.setInstagramHashtag(this, "#");
        Preferences.setInstagramId(this, 0);
        Preferences.setInstagramToken(this, false);
        Preferences.setInstagramUsername(this, null);

        MultiTracker.getInstance().setGuestId(0);

        final Application application = (Application) getApplication();
        DbHelper.clearDatabase(application);
        DbHelper.getDaoSession(application);

        if (Push.getInstance().isRegistered()) {
            Push.getInstance().deactivateDevice(null);
            Push.getInstance().clearRegistration();
        }

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();

        // Start intro screen with the tutorial screen on top
        final Intent introIntent = new Intent(this, IntroActivity.class);
        // Page index 3 is the page where TutorialActivity hides the photo credit and start button,
        // since its onPageSelected shows them only when the position is not 3.
        final Intent tutorialIntent = new Intent(this, TutorialActivity.class);
        tutorialIntent.putExtra(TutorialActivity.USER_TYPE_EXTRA, TutorialActivity.UserType.BRIDE);
        tutorialIntent.putExtra(TutorialActivity.START_PAGE_EXTRA, 3);

        // The intro is started first and the tutorial second, so the tutorial sits on top of it.
        // finish then removes settings from the stack.
        startActivity(introIntent);
        startActivity(tutorialIntent);
        finish();
    }


}
