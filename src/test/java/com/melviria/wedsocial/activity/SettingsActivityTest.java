/*
 * Exercises the settings screen of guest Dora against a local ApiServer. Every test starts from
 * the state built in setUp: joined as guest 4, both weddings stored locally and wedding 1 marked
 * as last viewed. Tests open SettingsActivity and click preference rows by finding them in the
 * fragment's ListView. They answer dialogs, then poll with await until the server's tables, the
 * stored preferences or the views show the result. The static helpers await and find are
 * package-visible, and RemoveWeddingsActivityTest imports await.
 */
package com.melviria.wedsocial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melviria.push.Push;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.fragment.SettingsFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.net.ServerConstants;
import com.melviria.wedsocial.service.DisconnectInstagramService;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The settings screen of guest Dora (id 4 at the API stand-in, a guest of weddings 1 and 2), run
 * with the app's own Application and clicked the way a person does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ApiServer server;
    private Application app;
    /**
     * Stays null until open() runs, which is why tearDown checks it; reopen() destroys the current
     * one before building the next.
     */
    private ActivityController<SettingsActivity> controller;

    /** The app builds its push client with the API host before a test starts the stand-in there. */
    @BeforeClass
    public static void pinApiHost() throws IOException {
        ApiServer.pinHost();
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().joinApplication("dora@example.org", "Dora", "Evans");
        // joinApplication answers off the main thread, so the stored guest id is polled; 4 is the
        // id the server gives this email.
        await(() -> Preferences.getGuestId(app) == 4);
        NetManager.getInstance().getWeddings(4);
        await(() -> DbHelper.getDaoSession(app).getWeddingDao().count() == 2);
        // Wedding 1 as last viewed is the id the edit-URL row must pass on, checked in
        // theOtherRowsOpenTheirScreens.
        Preferences.setLastWeddingViewedId(app, 1);
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once the looper runs: leave it taking them for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls up to 500 times: it idles the main looper before each check and sleeps 20 ms after a
     * miss, which gives a condition about 10 seconds. Idling first lets callbacks that background
     * work posted to the main thread run before the check. On timeout it throws AssertionError
     * instead of returning false, so callers need no assert of their own.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, the root included,
     * or null if there is none. For example, given a dialog's decor view, it digs down to the
     * WebView inside.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private SettingsFragment open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Idling runs work the activity posted during setup, so the settings fragment is attached
        // before it is looked up in R.id.container.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Destroys and rebuilds the screen, so every preference is read back from storage, as on a
     * later visit.
     */
    private SettingsFragment reopen() {
        controller.pause().stop().destroy();
        controller = null;
        return open();
    }

    /** The row of the preference in the settings list. */
    private static int position(PreferenceFragment fragment, String key) {
        // The adapter hands out the Preference objects themselves, so rows are matched by
        // identity; a key with no listed row fails with its name.
        ListAdapter adapter = ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter();
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void click(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        int position = position(fragment, key);
        // PreferenceScreen turns the list's item clicks into preference clicks, so
        // performItemClick acts like a tap on the row; idling then runs whatever the click posted.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickPositive(Dialog dialog) {
        // The dialog may be a support-library or a framework AlertDialog, and the two classes
        // share no getButton, so each gets its own cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(PreferenceFragment fragment, String key) {
        // Only works for switch or checkbox rows; any other preference type throws
        // ClassCastException here.
        return ((TwoStatePreference) fragment.findPreference(key)).isChecked();
    }

    /**
     * Server row with this id, compared as strings like the other lookups, or null when there is
     * none.
     */
    private Map<String, Object> row(String table, Object id) {
        for (Map<String, Object> row : server.table(table)) {
            if (String.valueOf(id).equals(String.valueOf(row.get("id")))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void pushAndWifiSwitchesReachTheServerAndComeBackOnTheNextOpen() throws Exception {
        // The wifi-only upload switch is keyed by this string resource, so its key is read at run
        // time.
        String wifiOnly = app.getString(R.string.is_user_logged_in);
        SettingsFragment settings = open();
        assertTrue(checked(settings, "push_likes"));
        assertFalse(Preferences.isUploadOnWifiOnly(app));

        click(settings, "push_likes");
        click(settings, wifiOnly);
        // Only the push_likes change goes to the server and is awaited; the wifi-only flag is
        // checked in Preferences on the device.
        await(() -> Boolean.FALSE.equals(row("guests", 4).get("push_likes")));
        assertTrue(Preferences.isUploadOnWifiOnly(app));

        settings = reopen();
        // After reopening, the switches show what was saved: push_likes off, push_comments
        // untouched and wifi-only on.
        assertFalse(checked(settings, "push_likes"));
        assertTrue(checked(settings, "push_comments"));
        assertTrue(checked(settings, wifiOnly));
    }

    @Test
    public void aPushSwitchTheServerRefusesGoesBack() throws Exception {
        // Guest 99 is unknown to the server, so the push update is refused; the switch must flip
        // back to checked and a toast explain why.
        Preferences.setGuestId(app, 99);
        SettingsFragment settings = open();
        click(settings, "push_comments");

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.settings_push_error), ShadowToast.getTextOfLatestToast());
        assertTrue(checked(settings, "push_comments"));
    }

    @Test
    public void instagramConnectsAndTakesOnlyAValidHashtag() throws Exception {
        SettingsFragment settings = open();
        // Before connecting there is no Instagram account, so the disconnect row starts disabled.
        assertFalse("no account to disconnect", settings.findPreference("instagram_disconnect").isEnabled());
        click(settings, "instagram_connect");
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String redirect = "https://" + ServerConstants.apiHost + "/instagram/auth";
        // The dialog's WebViewClient lets Instagram's own pages load, but takes over the load of
        // the redirect URL that carries a code, and that is how the code reaches the app.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://api.instagram.com/accounts/login"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, redirect + "?code=abc123"));
        final SettingsFragment connected = settings;
        // Once the code has been posted, the connect row's summary becomes the account name the
        // server returns for code abc123.
        await(() -> "ig_dora".equals(String.valueOf(connected.findPreference("instagram_connect").getSummary())));
        assertEquals(1, server.table("instagram").size());
        assertTrue(settings.findPreference("instagram_disconnect").isEnabled());

        EditTextPreference hashtag = (EditTextPreference) settings.findPreference("instagramHashtag");
        click(settings, "instagramHashtag");
        // A value that is not a single hashtag is refused with a toast, and the preference keeps
        // its text "#".
        hashtag.getEditText().setText("not a tag");
        clickPositive(hashtag.getDialog());
        assertEquals(app.getString(R.string.settings_instagram_hashtag_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("#", hashtag.getText());

        click(settings, "instagramHashtag");
        hashtag.getEditText().setText("#doraswedding");
        clickPositive(hashtag.getDialog());
        // The server stores the tag without its leading #, while the preference keeps it, as the
        // reopen check shows.
        await(() -> "doraswedding".equals(server.table("instagram").get(0).get("hash_tag")));

        settings = reopen();
        assertEquals("#doraswedding", ((EditTextPreference) settings.findPreference("instagramHashtag")).getText());
        assertEquals("ig_dora", String.valueOf(settings.findPreference("instagram_connect").getSummary()));
    }

    @Test
    public void aFailedInstagramDisconnectIsSentAgainWhenTheNetworkReturns() throws Exception {
        // Connects an account straight through NetManager, so the disconnect row is enabled when
        // the screen opens.
        NetManager.getInstance().postInstagramAuthCode("abc123", 4, 1, "https://localhost/instagram/auth");
        await(() -> Preferences.getInstagramId(app) > 0);
        SettingsFragment settings = open();

        String host = ServerConstants.apiHost;
        // Port 1 on localhost makes the disconnect request fail to connect, which sets the
        // failed-disconnect flag; the host is put back before the retry.
        ServerConstants.apiHost = "localhost:1";
        click(settings, "instagram_disconnect");
        await(() -> Preferences.isInstagramFailedDisconnect(app));
        ServerConstants.apiHost = host;
        // The server still holds the account, since the request never reached it.
        assertEquals(1, server.table("instagram").size());

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // A connectivity broadcast that names a connected mobile network makes the app start
        // DisconnectInstagramService to retry.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        shadowOf(Looper.getMainLooper()).idle();
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(DisconnectInstagramService.class.getName(), retry.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is handed to a built
        // IntentService by hand.
        Robolectric.buildIntentService(DisconnectInstagramService.class, retry).create().handleIntent();

        await(() -> !Preferences.isInstagramFailedDisconnect(app));
        assertTrue(server.table("instagram").isEmpty());
    }

    @Test
    public void invitingSharesTheCodeAndExportIsRecordedByTheServer() throws Exception {
        SettingsFragment settings = open();
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // The invite/export row has buttons of its own, so its view is built from the adapter and
        // the buttons are clicked directly rather than through an item click.
        View row = list.getAdapter().getView(position(settings, "invite_export"), null, list);

        row.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share goes through a chooser, and the wrapped intent carries the invite text with
        // the wedding's code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("annaerik"));

        row.findViewById(R.id.export_photo_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("dora@example.org");
        clickPositive(dialog);
        await(() -> app.getString(R.string.settings_export_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dora@example.org", server.table("exports").get(0).get("email"));
        // 3 is the number of photos wedding 1 has on the server.
        assertEquals(3, server.table("exports").get(0).get("photo_count"));
    }

    @Test
    public void theOtherRowsOpenTheirScreens() throws Exception {
        SettingsFragment settings = open();
        // Each pair is a preference key and the activity its row must start; the key also serves
        // as the assertion message.
        String[][] rows = {{"manage_wedding", WeddingSelectActivity.class.getName()},
                {"edit_wedding_url", WeddingUrlActivity.class.getName()},
                {"remove_weddings", RemoveWeddingsActivity.class.getName()},
                {"licences", LicensingActivity.class.getName()}};
        for (String[] row : rows) {
            click(settings, row[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(row[0], row[1], started.getComponent().getClassName());
        }
        // The edit-URL row passes the last viewed wedding, 1 from setUp, as its id.
        click(settings, "edit_wedding_url");
        assertEquals(1, shadowOf(app).getNextStartedActivity().getLongExtra(WeddingUrlActivity.WEDDING_ID, 0));

        controller.get().findViewById(R.id.melviria_site).performClick();
        assertEquals(app.getString(R.string.melviria_site_url), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutEmptiesTheAppDeactivatesTheDeviceAndShowsTheIntro() throws Exception {
        // Registers the device for push first, so logout has a registration and a device row to
        // undo.
        Preferences.setLoggedInAsWeddingUser(app, true);
        Push.getInstance().setUser(Push.UserType.WEDDING_GUEST, 4);
        Push.getInstance().ensureRegistrationIsValid();
        await(() -> Push.getInstance().isRegistered());

        open();
        SettingsActivity activity = controller.get();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_logout));
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        clickPositive(ShadowDialog.getLatestDialog());

        // Logout sets the guest id back to 0, empties the local weddings and drops the push
        // registration before the screens start.
        assertEquals(0, Preferences.getGuestId(app));
        assertEquals(0, DbHelper.getDaoSession(app).getWeddingDao().count());
        assertFalse(Push.getInstance().isRegistered());
        // The tutorial starts last, on top of the intro.
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Deactivating the device on the server happens after the screen is already finishing, so
        // it is awaited last.
        await(() -> Boolean.FALSE.equals(server.table("devices").get(0).get("active")));
    }
}
