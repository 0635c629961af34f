/*
 * Drives the joining screens one at a time in Robolectric against the local ApiServer, started
 * fresh for each test. When a screen starts another, the test waits on the application's queue of
 * started activities, checks which class was started, and usually builds that screen from the
 * captured intent. Results are passed between screens by hand with receiveResult. All waiting goes
 * through await, which runs the main looper and polls for up to about ten seconds. Each screen
 * built with open is recorded so that tearDown can destroy it and take it off the event bus.
 */
package com.melviria.wedsocial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.event.CustomBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * App start and joining, through the real screens against the API stand-in: a fresh install gets
 * the intro; a guest joins by email and then a wedding by code (and password); a couple creates an
 * account and its wedding URL, or logs in; an invite link leads through the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JoiningTest {

    /**
     * Holds every screen built through open, in the order it was built, so tearDown can destroy
     * all of them even when a test fails partway through.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once the looper runs: leave it taking them for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Some screens stay on the bus after they close; none may hear the next test's replies.
        for (ActivityController<? extends Activity> controller : controllers) {
            // Destroying runs the normal lifecycle first; the explicit unregister that follows
            // catches screens that stay on the bus after they are destroyed.
            controller.destroy();
            try {
                CustomBus.getInstance().unregister(controller.get());
            } catch (IllegalArgumentException notRegistered) {
                // it unregistered itself
            }
        }
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper before each check so that callbacks posted by network threads get
     * delivered. It polls up to 1000 times with 10 ms sleeps, which is at least ten seconds, then
     * fails with an AssertionError.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen the app opens next, checks which one it is and returns its intent. */
    private Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign to a local variable.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each start can be claimed
        // only once and a later call sees the next one.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private CharSequence awaitDialogMessage() throws Exception {
        // A ProgressDialog shows while a request is running, so it is skipped and the wait goes on
        // until the dialog with the real message appears.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void done(Activity activity, int id) {
        ((EditText) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * USER_TYPE_EXTRA picks which tutorial runs: GUEST for the guest flow, BRIDE for the couple
     * flow.
     */
    private static Intent tutorial(TutorialActivity.UserType userType) {
        return new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra(TutorialActivity.USER_TYPE_EXTRA, userType);
    }

    /** Joins as a guest through the tutorial's join page; the app goes on to AddWeddingActivity. */
    private void joinAsGuest(String email) throws Exception {
        TutorialActivity tutorial = open(TutorialActivity.class, tutorial(TutorialActivity.UserType.GUEST));
        // The start button jumps the pager straight to index 3, the join page with the name and
        // email fields.
        tutorial.findViewById(R.id.tutorial_start).performClick();
        // ButterKnife takes the next click only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tutorial.viewPager.getCurrentItem());
        type(tutorial, R.id.first_name, "Dora");
        type(tutorial, R.id.last_name, "Evans");
        type(tutorial, R.id.email_address, email);
        tutorial.findViewById(R.id.guest_join).performClick();
        // The wait is inside the helper, so a failed join fails here and not in the test that
        // called it.
        awaitStarted(AddWeddingActivity.class);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void freshInstallShowsTheIntroWhichOpensEachTutorial() throws Exception {
        // On a fresh install Preferences holds no guest or wedding, so the launcher sends the user
        // to the intro and closes itself.
        WeddingActivity launcher = open(WeddingActivity.class, new Intent(app, WeddingActivity.class));
        awaitStarted(IntroActivity.class);
        assertTrue(launcher.isFinishing());

        IntroActivity intro = open(IntroActivity.class, new Intent(app, IntroActivity.class));
        // Each awaitStarted below takes its own start request from the queue, so the second check
        // sees only the start made by the couple button.
        intro.findViewById(R.id.intro_guest).performClick();
        assertEquals(TutorialActivity.UserType.GUEST,
                awaitStarted(TutorialActivity.class).getSerializableExtra(TutorialActivity.USER_TYPE_EXTRA));
        intro.findViewById(R.id.intro_couple).performClick();
        assertEquals(TutorialActivity.UserType.BRIDE,
                awaitStarted(TutorialActivity.class).getSerializableExtra(TutorialActivity.USER_TYPE_EXTRA));
    }

    @Test
    public void guestJoinsByEmailThenAWeddingByItsCode() throws Exception {
        joinAsGuest("dora@example.org");
        // The guest id is whatever the server returned for the new guest, stored through
        // Preferences; the test expects 4.
        assertEquals(4, Preferences.getGuestId(app));

        AddWeddingActivity addWedding = open(AddWeddingActivity.class, new Intent(app, AddWeddingActivity.class));
        type(addWedding, R.id.addWeddingCode, "annaerik");
        // Pressing the keyboard's done action on the code field submits the code, the same as the
        // submit menu item used in another test.
        done(addWedding, R.id.addWeddingCode);
        awaitStarted(WeddingActivity.class);
        // The server has the code annaerik set up as wedding 1, and joining it makes it the last
        // wedding viewed.
        assertEquals(1, Preferences.getLastWeddingViewedId(app));

        WeddingActivity wedding = open(WeddingActivity.class, new Intent(app, WeddingActivity.class));
        assertEquals("Anna & Erik", ((android.support.v7.widget.Toolbar) wedding.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void guestJoinsWithFacebookFromTheTutorialsJoinPage() throws Exception {
        // Gives the login button an account with this email and name, which later shows up in the
        // server's guest table.
        LoginButton.setAccount("gina@example.org", "Gina", "Hart");
        TutorialActivity tutorial = open(TutorialActivity.class, tutorial(TutorialActivity.UserType.GUEST));
        tutorial.viewPager.setCurrentItem(3);
        // Without a network the profile can't be fetched: the app says so, and the guest tries again.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tutorial.findViewById(R.id.facebook_login).performClick();
        assertEquals(app.getString(R.string.error_general), awaitDialogMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tutorial.findViewById(R.id.facebook_login).performClick();
        awaitStarted(AddWeddingActivity.class);
        // Looks up the row the server created for the account's email; get() throws if no such row
        // exists.
        Map<String, Object> guest = server.table("guests").stream()
                .filter(row -> "gina@example.org".equals(row.get("email"))).findFirst().get();
        assertEquals("Gina Hart", guest.get("first_name") + " " + guest.get("last_name"));
        // The row's id is read as a Number because the test does not rely on the server's numeric
        // type.
        assertEquals(((Number) guest.get("id")).longValue(), Preferences.getGuestId(app));
    }

    @Test
    public void aWeddingWithAPasswordAsksForIt() throws Exception {
        joinAsGuest("ben@example.org");
        AddWeddingActivity addWedding = open(AddWeddingActivity.class, new Intent(app, AddWeddingActivity.class));
        type(addWedding, R.id.addWeddingCode, "carlasam");
        // This time the code is sent from the menu item and not from the keyboard.
        addWedding.onOptionsItemSelected(new RoboMenuItem(R.id.submitButton));
        // The password screen opened for a result, so its intent is kept for receiveResult below.
        Intent passwordIntent = awaitStarted(AddWeddingPasswordActivity.class);

        AddWeddingPasswordActivity password = open(AddWeddingPasswordActivity.class, passwordIntent);
        type(password, R.id.addWeddingPassword, "roses");
        done(password, R.id.addWeddingPassword);
        assertEquals(app.getString(R.string.error_add_wedding_invalid_wedding_password), awaitDialogMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();

        type(password, R.id.addWeddingPassword, "garden");
        done(password, R.id.addWeddingPassword);
        await(password::isFinishing);
        // On a correct password the screen finishes with RESULT_FIRST_USER, and the add-wedding
        // screen reads that code as success.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(password).getResultCode());
        // The two screens were built separately, so the password screen's result reaches the
        // add-wedding screen only through this manual receiveResult.
        shadowOf(addWedding).receiveResult(passwordIntent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        awaitStarted(WeddingActivity.class);
        assertEquals(2, Preferences.getLastWeddingViewedId(app));
    }

    @Test
    public void coupleCreatesAnAccountAndSetsItsWeddingUrl() throws Exception {
        TutorialActivity tutorial = open(TutorialActivity.class,
                tutorial(TutorialActivity.UserType.BRIDE).putExtra(TutorialActivity.START_PAGE_EXTRA, 3));
        type(tutorial, R.id.email_address, "eva@example.org");
        type(tutorial, R.id.password, "secret7");
        tutorial.findViewById(R.id.create_account).performClick();

        CreateUserActivity create = open(CreateUserActivity.class, awaitStarted(CreateUserActivity.class));
        // The email typed in the tutorial is passed into the create-user form.
        assertEquals("eva@example.org", ((TextView) create.findViewById(R.id.email_address)).getText().toString());
        type(create, R.id.first_name, "Eva");
        type(create, R.id.last_name, "Falk");
        create.findViewById(R.id.wedding_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepts the date the picker starts on; the looper runs afterwards so the selection
        // reaches the date field.
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) create.findViewById(R.id.wedding_date)).getText().length() > 0);
        create.findViewById(R.id.join).performClick();
        awaitStarted(WeddingActivity.class);
        assertTrue(Preferences.isLoggedInAsWeddingUser(app));

        open(WeddingActivity.class, new Intent(app, WeddingActivity.class));
        // Right after an account is created there is no wedding code yet, so the wedding screen
        // sends the couple to set one, with FIRST_JOIN set.
        Intent urlIntent = awaitStarted(WeddingUrlActivity.class);
        assertTrue(urlIntent.getBooleanExtra(WeddingUrlActivity.FIRST_JOIN, false));
        WeddingUrlActivity url = open(WeddingUrlActivity.class, urlIntent);
        assertEquals("Your guests join with this code.", ((TextView) url.findViewById(R.id.footer1)).getText().toString());
        assertEquals("You can change it later in Settings.", ((TextView) url.findViewById(R.id.footer2)).getText().toString());
        type(url, R.id.code, "evafalk");
        url.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The confirmation is a DialogFragment that shows only after the save request returns, so
        // the test waits for the fragment tag before running the looper to show its dialog.
        await(() -> url.getSupportFragmentManager().findFragmentByTag("weddingCodeSetDialogFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("evafalk", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.weddingCode)).getText().toString());
        assertEquals("Give this code to your guests so they can join.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals("Guests type it when they join.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.footer)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitStarted(WeddingActivity.class);
        // Reads the wedding back from the local database to check that the saved code was stored
        // on the wedding the app now shows.
        assertEquals("evafalk", DbHelper.getDaoSession(app).getWeddingDao()
                .load(Preferences.getLastWeddingViewedId(app)).getWeddingCode());
    }

    @Test
    public void coupleLogsInFromTheLastTutorialPage() throws Exception {
        TutorialActivity tutorial = open(TutorialActivity.class,
                tutorial(TutorialActivity.UserType.BRIDE).putExtra(TutorialActivity.START_PAGE_EXTRA, 3));
        type(tutorial, R.id.email_address, "carla@example.org");
        // A wrong password has to produce the failure dialog first; the login is then retried in
        // the same tutorial.
        type(tutorial, R.id.password, "nope");
        tutorial.findViewById(R.id.login).performClick();
        assertEquals(app.getString(R.string.couple_login_failed), awaitDialogMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();

        type(tutorial, R.id.password, "vows2026");
        tutorial.findViewById(R.id.login).performClick();
        awaitStarted(WeddingActivity.class);
        // The couple's account on the server has id 3, and logging in stores it as the guest id as
        // well.
        assertEquals(3, Preferences.getGuestId(app));
        assertTrue(Preferences.isLoggedInAsWeddingUser(app));
    }

    @Test
    public void anInviteLinkLeadsThroughTheWelcomeScreenToTheWedding() throws Exception {
        // The title is URL-encoded in the link: %20 is a space and %26 an ampersand, so it decodes
        // to Anna & Erik.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://invite?wedding_code=annaerik&wedding_title=Anna%20%26%20Erik"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the link through the manifest's intent filters as the system would;
        // MATCH_DEFAULT_ONLY accepts only filters that include the default category.
        ActivityInfo opened = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // setClassName pins the intent to the resolved activity so Robolectric builds that exact
        // class with the link as its data.
        open(Class.forName(opened.name).asSubclass(Activity.class), link.setClassName(app, opened.name));
        WelcomeInviteActivity welcome = open(WelcomeInviteActivity.class, awaitStarted(WelcomeInviteActivity.class));
        assertEquals("Welcome to Anna & Erik", ((TextView) welcome.findViewById(R.id.welcome_to)).getText().toString());
        type(welcome, R.id.first_name, "Ben");
        type(welcome, R.id.last_name, "Cole");
        type(welcome, R.id.email, "ben@example.org");
        welcome.findViewById(R.id.sign_up).performClick();

        Intent addWeddingIntent = awaitStarted(AddWeddingActivity.class);
        // The code from the link is carried on to the add-wedding screen in the intent.
        assertEquals("annaerik", addWeddingIntent.getStringExtra(WeddingActivity.weddingCodeExtra));
        open(AddWeddingActivity.class, addWeddingIntent);
        // This screen was given a code, so it submits it when opened and goes on to the wedding
        // without any typing.
        awaitStarted(WeddingActivity.class);
        assertEquals(1, Preferences.getLastWeddingViewedId(app));

        // The launch without a link clears the pending code, so the wedding itself opens.
        WeddingActivity wedding = open(WeddingActivity.class, new Intent(app, WeddingActivity.class));
        assertEquals("", Preferences.getWeddingCode(app));
        assertFalse(wedding.isFinishing());
    }

    @Test
    public void aFacebookProfileTheWelcomeScreenCannotFetchShowsAnError() throws Exception {
        LoginButton.setAccount("gina@example.org", "Gina", "Hart");
        // A pending code is stored first so the welcome screen has a wedding to welcome the user
        // to.
        Preferences.setWeddingCode(app, "annaerik");
        WelcomeInviteActivity welcome = open(WelcomeInviteActivity.class, new Intent(app, WelcomeInviteActivity.class));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        welcome.findViewById(R.id.facebook_login).performClick();
        assertEquals(app.getString(R.string.error_general), awaitDialogMessage().toString());
    }

    @Test
    public void aClosedWelcomeScreenHearsNoLaterJoin() throws Exception {
        Preferences.setWeddingCode(app, "annaerik");
        // Built and taken through its whole lifecycle right away, and left out of controllers, so
        // only its own cleanup can take it off the bus.
        Robolectric.buildActivity(WelcomeInviteActivity.class, new Intent(app, WelcomeInviteActivity.class)).setup().pause().stop().destroy();
        Preferences.setWeddingCode(app, "");
        joinAsGuest("dora@example.org");
        // joinAsGuest already took the tutorial's start request, so any further start would have
        // come from the destroyed welcome screen reacting to the join.
        assertNull("only the tutorial opens the next screen", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void joiningErrorsShowTheirMessages() throws Exception {
        TutorialActivity tutorial = open(TutorialActivity.class, tutorial(TutorialActivity.UserType.GUEST));
        tutorial.viewPager.setCurrentItem(3);
        tutorial.findViewById(R.id.guest_join).performClick();
        // The empty-email check runs on click with no request, so the field error is readable
        // right away; the looper then runs so ButterKnife accepts clicks again.
        assertEquals(app.getString(R.string.no_email), ((EditText) tutorial.findViewById(R.id.email_address)).getError().toString());
        shadowOf(Looper.getMainLooper()).idle();

        joinAsGuest("dora@example.org");
        AddWeddingActivity addWedding = open(AddWeddingActivity.class, new Intent(app, AddWeddingActivity.class));
        type(addWedding, R.id.addWeddingCode, "nosuchwedding");
        done(addWedding, R.id.addWeddingCode);
        assertEquals(app.getString(R.string.error_submit_code_invalid), awaitDialogMessage().toString());

        // On the password screen a private wedding (417 with 504) gets the generic error.
        AddWeddingPasswordActivity password = open(AddWeddingPasswordActivity.class, new Intent(app, AddWeddingPasswordActivity.class)
                .putExtra(AddWeddingPasswordActivity.EXTRA_WEDDING_CODE, "quietday"));
        type(password, R.id.addWeddingPassword, "garden");
        done(password, R.id.addWeddingPassword);
        assertEquals(app.getString(R.string.message_add_wedding_error), awaitDialogMessage().toString());

        CreateUserActivity create = open(CreateUserActivity.class, new Intent(app, CreateUserActivity.class));
        type(create, R.id.email_address, "anna@example.org");
        type(create, R.id.password, "bouquet1");
        type(create, R.id.first_name, "Anna");
        type(create, R.id.last_name, "Berg");
        // Sets the date through the listener callback directly, without opening the picker.
        create.onDateSet(null, 2026, 5, 13);
        ((EditText) create.findViewById(R.id.last_name)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The server already has an account with this email, so the create request fails with the
        // message for an existing address.
        assertEquals(app.getString(R.string.user_email_address_exists), awaitDialogMessage().toString());
    }
}
