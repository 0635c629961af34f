/*
 * Decides where a starting user goes, then shows the current wedding in tabbed pages. onCreate
 * starts a Branch session when enabled. Its callback, a failure, or a disabled Branch leads to
 * routeToNextScreen, which sends users with a stored wedding code or no login to other screens, or
 * loads the last viewed wedding from the local database and fetches the weddings list when it is
 * missing. Otto bus replies continue the flow: mWaitingForWeddings marks that a list reply must
 * choose a wedding, showWedding binds the views and builds the pager, and later wedding replies
 * rebuild the pages and the tab badge. The activity stays registered on the bus from onCreate to
 * onDestroy.
 */
package com.melviria.wedsocial.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;
import com.melviria.push.Push;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.WeddingSectionsPagerAdapter;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;
import com.melviria.wedsocial.dao.WeddingValidator;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.event.net.GetWeddingsEvent;
import com.melviria.wedsocial.fragment.OnBackPressedListener;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.service.PhotoUploadService;
import com.melviria.wedsocial.ui.SlidingTab.SlidingTabLayout;
import com.melviria.wedsocial.util.AlertDialogUtils;
import com.melviria.wedsocial.util.BranchUtils;
import com.melviria.wedsocial.util.FontUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.NotificationUtils;
import com.melviria.wedsocial.util.UiUtils;
import com.melviria.wedsocial.util.WeddingUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

import java.util.List;

public class WeddingActivity extends BaseActivity {

    /**
     * Key under which onSaveInstanceState stores mRunOnce, so IntroActivity is launched at most
     * once across recreation of this activity.
     */
    private static final String runOnceKey = WeddingActivity.class.getName() + ".runOnce";
    /**
     * Extra key with which routeToNextScreen hands a stored wedding code to AddWeddingActivity.
     */
    public static final String weddingCodeExtra = WeddingActivity.class.getSimpleName() + ".weddingCodeExtra";
    /**
     * Broadcast action shared by the API error dialog's intent and finishReceiver, which finishes
     * this activity when the action arrives while it is resumed.
     */
    private static final String actionErrorApi = WeddingActivity.class.getSimpleName() + ".actionErrorApi";
    /**
     * Fragment tag for that API error dialog.
     */
    private static final String apiError = WeddingActivity.class.getSimpleName() + ".apiError";

    /**
     * Filled by ButterKnife.inject in showWedding and null until then, which isTabsVisible,
     * getCurrentFragment and notificationsListener allow for.
     */
    SlidingTabLayout mSlidingTabs;
    ViewPager mViewPager;

    /**
     * True once IntroActivity has been started; restored from saved state in onCreate.
     */
    private boolean mRunOnce;
    /**
     * The wedding on screen, read from the local database by loadWedding; null until one loads, or
     * when the stored id has no row.
     */
    private Wedding mWedding;
    /**
     * The tab translation animation last started, kept so that a new one can cancel it.
     */
    private Animator mAnimator;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Starts true so that a Branch callback arriving before the first onResume still routes;
     * onPause clears it and onResume sets it again.
     */
    private boolean mResumed = true;
    /**
     * Set while a GetWeddingsEvent reply is expected to choose the wedding to show;
     * onGetWeddingsEvent clears it on its next successful reply.
     */
    private boolean mWaitingForWeddings = false;
    /**
     * Page count from the last build of the pager adapter; 0 means there is no adapter yet, so the
     * first updatePages always builds one because it computes at least 1.
     */
    private int mPageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRunOnce = savedInstanceState.getBoolean(runOnceKey, false);
        }

        // A weddingId of 0, which is also the default when the extra is absent, leaves the stored
        // last-viewed wedding unchanged.
        if (getIntent().hasExtra(PhotoUploadService.EXTRA_WEDDING_ID)) {
            long weddingId = getIntent().getLongExtra(PhotoUploadService.EXTRA_WEDDING_ID, 0);
            if (weddingId != 0) {
                // Make the wedding passed in by the upload service the current one
                Preferences.setLastWeddingViewedId(this, weddingId);
            }
        }

        // Routing waits for the Branch session so that referral data can be stored first; when
        // Branch is disabled or initSession throws, routing happens at once.
        if (BranchUtils.ENABLED) {
            Branch branch = BranchUtils.getBranch(this);
            try {
                branch.initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        // With no error, the referral params are handled and routing runs, but
                        // only while resumed; a successful callback after onPause is only logged
                        // and routes nowhere. An error is logged and still routes.
                        if (error == null && mResumed) {
                            BranchUtils.handleReferringParams(getApplicationContext(), referringParams);
                            routeToNextScreen();
                        } else if (error != null) {
                            Crashlytics.logException(new RuntimeException("Branch error: " + error.getMessage()));
                            routeToNextScreen();
                        } else {
                            Crashlytics.logException(new RuntimeException("Branch callback called after WeddingActivity has been paused!"));
                        }
                    }
                }, getIntent().getData(), this);
            } catch (Exception e) {
                Crashlytics.logException(e);
                routeToNextScreen();
            }
        } else {
            routeToNextScreen();
        }

        // Registration lasts until onDestroy, so the @Subscribe handlers below also receive events
        // while the activity is paused.
        CustomBus.getInstance().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent() calls see the newest one; nothing
        // here re-runs routing or the Branch session.
        setIntent(intent);
    }

    /**
     * Picks the next screen from stored preferences. A stored wedding code wins: a guest who is
     * not logged in goes to WelcomeInviteActivity, a logged-in guest goes to AddWeddingActivity
     * with the code, and this activity finishes. Without a code, a guest who is not logged in gets
     * IntroActivity. A logged-in guest sees the last viewed wedding, or this activity waits for a
     * weddings list.
     */
    private void routeToNextScreen() {
        String weddingCode = Preferences.getWeddingCode(this);
        if (!weddingCode.equals("")) {
            Intent intent;
            if (!Preferences.isGuestLoggedIn(this)) {
                intent = new Intent(this, WelcomeInviteActivity.class);
            } else {
                intent = new Intent(this, AddWeddingActivity.class);
                intent.putExtra(WeddingActivity.weddingCodeExtra, Preferences.getWeddingCode(this));
            }
            // CLEAR_TASK together with NEW_TASK replaces the whole task, so Back cannot return to
            // this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (!Preferences.isGuestLoggedIn(this)) {
            // IntroActivity starts only once per saved-state lifetime, but this activity finishes
            // in either case.
            if (!mRunOnce) {
                Intent intent = new Intent(this, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mRunOnce = true;
            }
            finish();
        } else {
            // Id 0 means no wedding has been viewed yet. A progress dialog is shown and the
            // guest's weddings are requested, and onGetWeddingsEvent then picks one.
            if (Preferences.getLastWeddingViewedId(this) == 0) {
                mWaitingForWeddings = true;
                ProgressDialogFragment.createWithMessageResId(R.string.dialog_loading_wedding)
                        .showAllowingStateLoss(getSupportFragmentManager(), "gettingWeddingsDialog");
                NetManager.getInstance().getWeddings(Preferences.getGuestId(this));
            } else if (loadWedding(Preferences.getLastWeddingViewedId(this))) {
                showWedding();
            } else {
                // loadWedding has already requested the weddings list, because the stored id had
                // no database row.
                mWaitingForWeddings = true;
            }
        }
    }

    /**
     * Builds the wedding screen and needs mWedding already loaded. The layout is set before inject
     * because inject looks up the tab strip and pager in it and fails if they are absent.
     */
    private void showWedding() {
        setContentView(R.layout.activity_wedding);

        ButterKnife.inject(this);

        // The swipe hint is shown only until the preference records that it has been shown.
        if (!Preferences.isSwipeDialogShown(this)) {
            showInfoDialog();
            Preferences.setSwipeDialogShown(this, true);
        }

        // Keeps two pages on each side alive, so with the at most three pages that updatePages
        // counts, every page stays loaded while swiping.
        mViewPager.setOffscreenPageLimit(2);
        setupToolbar(mWedding.getTitle(), false);
        updatePages();
        // Asks the server for fresh wedding data; the reply reaches onGetWeddingEvent, which
        // rebuilds the pages and fetches notifications.
        refreshWedding();

        // Push registration needs a positive guest id; otherwise the bad id is only logged and
        // push stays unregistered.
        if (!Push.getInstance().isUserDataValid()) {
            long userId = Preferences.getGuestId(this);
            if (userId > 0) {
                Push.getInstance().setUser(Push.UserType.WEDDING_GUEST, userId);
                Push.getInstance().registerDevice();
            } else {
                Crashlytics.logException(new RuntimeException("The user ID was not set up properly."));
            }
        }
    }

    /**
     * Counts the pages the wedding should show. Admins get 3; other guests get 1, plus 1 for valid
     * events and 1 for valid hotels. For example, a guest whose wedding has valid events but no
     * valid hotels gets 2. The adapter and tabs are rebuilt only when that count differs from
     * mPageCount.
     */
    private void updatePages() {
        int newPageCount;

        if (mWedding.isAdmin()) {
            newPageCount = 3;
        } else {
            newPageCount = 1;
            WeddingValidator validator = WeddingValidator.forWedding(mWedding);
            if (validator.hasValidEvents()) {
                newPageCount += 1;
            }
            if (validator.hasValidHotels()) {
                newPageCount += 1;
            }
        }

        if (newPageCount != mPageCount) {
            setupAdapter(mViewPager);
            setupTabs(mSlidingTabs, mViewPager);
        }
        // mPageCount records the count the adapter itself reports, and the next call compares
        // against that value.
        mPageCount = mViewPager.getAdapter().getCount();
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // The receiver is registered only between onResume and onPause, so the error action
        // finishes the activity only while it is resumed.
        registerReceiverForAction(finishReceiver, actionErrorApi);
        // If the stored last-viewed wedding no longer matches the one shown, this instance is
        // replaced by a new WeddingActivity, which routes from scratch to the stored wedding.
        if (mWedding != null && mWedding.getId().longValue() != Preferences.getLastWeddingViewedId(this)) {
            Intent intent = new Intent(getApplicationContext(), WeddingActivity.class);
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, late Branch callbacks are only logged.
        mResumed = false;
        unregisterLocalReceiver(finishReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_wedding, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no bus event reaches the activity once
        // teardown starts.
        CustomBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the wedding from the local database into mWedding. A missing row makes it request the
     * guest's weddings list as a side effect and return false, and callers then wait for
     * onGetWeddingsEvent.
     */
    private boolean loadWedding(long weddingId) {
        mWedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
        boolean loadedWedding = true;
        if (mWedding == null) {
            NetManager.getInstance().getWeddings(Preferences.getGuestId(this));
            loadedWedding = false;
        }
        return loadedWedding;
    }

    /**
     * A new adapter is built from the current mWedding each time, so the page content follows the
     * latest wedding object.
     */
    private void setupAdapter(ViewPager viewPager) {
        WeddingSectionsPagerAdapter adapter = new WeddingSectionsPagerAdapter(getResources(), getSupportFragmentManager(), mWedding);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * With more than one page, the tabs are shown and wired to the pager, and the toolbar
     * elevation is set to 0. With one page, the tabs are hidden and the toolbar gets its normal
     * elevation back.
     */
    private void setupTabs(SlidingTabLayout tabs, ViewPager viewPager) {
        if (viewPager.getAdapter().getCount() > 1) {
            //Toolbar appearance: mark no elevation
            getSupportActionBar().setElevation(0);
            tabs.setDistributeEvenly(true);
            tabs.setSelectedIndicatorColors(getResources().getColor(R.color.theme_accent));
            tabs.setCustomTabView(R.layout.tab_custom, android.R.id.text1);
            tabs.setViewPager(viewPager);
            tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (position == 0 && mWedding != null) {
                        //Only track the guest feed (this is the first tab)
                        MultiTracker.getInstance().trackScreenForWedding(getApplicationContext(), "Guest Feed", mWedding.getId());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any drag or settle of the pager brings the tabs back. The large negative
                    // amount makes end = start - amount positive, which animateTranslation clamps
                    // to 0, the fully shown position, over 200 ms.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                        animateTranslation(-1.0737418E9F, 200);
                    }
                }
            });
            tabs.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
            //Toolbar appearance: mark elevation
            if (getSupportActionBar() != null) {
                getSupportActionBar().setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
            }
        }
    }

    /**
     * Moves the tabs up by tabsTranslationY (a negative value moves them down) and keeps the
     * result within [-(screen height - indicator thickness), 0]. For example, start -50 and
     * tabsTranslationY 30 give end -80. duration is the animation duration in ms. Returns the
     * clamped target.
     */
    public float animateTranslation(float tabsTranslationY, long duration) {
        // The tabs can move up by at most the screen height minus the indicator thickness. For
        // example, a 1920 px screen and an 8 px indicator give a limit of 1912, so start -1900
        // with tabsTranslationY 50 gives -1950, which is clamped to -1912.
        int screenHeight = UiUtils.getScreenHeight(this);
        float tabHeight = mSlidingTabs.getSelectedIndicatorThickness();
        float translationMax = screenHeight - tabHeight;
        float start = mSlidingTabs.getTranslationY();
        float end = start - tabsTranslationY;

        if (end > 0) { //Tabs fully shown
            end = 0;
        } else if (end < -translationMax) { //Tabs moved out of view
            end = -translationMax;
        }

        // No animation runs when the clamped target equals the current position, so repeated calls
        // at a limit do nothing.
        if (start != end) {
            // Cancelling the previous animator stops two animations from driving translationY at
            // the same time.
            if (mAnimator != null) {
                mAnimator.cancel();
            }

            // With a single value, ObjectAnimator animates from the current translationY to end.
            mAnimator = ObjectAnimator.ofFloat(mSlidingTabs, "translationY", end);
            mAnimator.setStartDelay(0);
            mAnimator.setDuration(duration);
            mAnimator.start();
        }

        return end;
    }

    /**
     * False before showWedding binds mSlidingTabs, and when setupTabs has hidden the tabs for a
     * single page.
     */
    public boolean isTabsVisible() {
        return mSlidingTabs != null && mSlidingTabs.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(runOnceKey, mRunOnce);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_action_settings:
                openSettings();
                break;
            default:
                break;
        }
        // super still runs after opening settings, so the base class sees every item too.
        return super.onOptionsItemSelected(item);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The fragment on the current page gets the back press first. The default back handling
        // runs only when that fragment returns false or is not a listener.
        if (getCurrentFragment() instanceof OnBackPressedListener) {
            if (!((OnBackPressedListener) getCurrentFragment()).handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the adapter's current primary page fragment, or null before showWedding has run; a
     * null result is not a listener, so onBackPressed then takes the default path.
     */
    private Fragment getCurrentFragment() {
        Fragment fragment = null;
        try {
            fragment = ((WeddingSectionsPagerAdapter) mViewPager.getAdapter()).getCurrentPrimaryItem();
        } catch (NullPointerException e) {
            //Pager or adapter not set up yet
        }
        return fragment;
    }

    private void refreshWedding() {
        // Without a network the refresh is skipped, so the pages and the notification badge stay
        // as built from the database.
        if (NetUtils.isNetworkAvailable(this)) {
            NetManager.getInstance().getWedding(mWedding.getId());
        }
    }

    /**
     * Returns true when the wedding on screen has a wedding code. Otherwise it opens
     * WeddingUrlActivity in first-join mode for weddingId, finishes this activity and returns
     * false, so callers that use && skip showing the wedding.
     */
    private boolean ensureWeddingUrl(long weddingId) {
        boolean hasWeddingCode = true;
        if (TextUtils.isEmpty(mWedding.getWeddingCode())) {
            Intent weddingUrlIntent = new Intent(this, WeddingUrlActivity.class);
            weddingUrlIntent.putExtra(WeddingUrlActivity.FIRST_JOIN, true);
            weddingUrlIntent.putExtra(WeddingUrlActivity.WEDDING_ID, weddingId);
            startActivity(weddingUrlIntent);
            finish();
            hasWeddingCode = false;
        }
        return hasWeddingCode;
    }

    @Subscribe
    public void onGetWeddingsEvent(GetWeddingsEvent event) {
        // Replies that arrive after finish() are ignored.
        if (isFinishing()) {
            return;
        }
        // A failed request shows an error dialog that carries an actionErrorApi intent;
        // finishReceiver finishes the activity when that action is broadcast.
        if (!event.isHttpSuccess()) {
            MessageDialogFragment.createWithIntent(
                        R.string.mvp_error_unknown,
                        new Intent(actionErrorApi),
                        android.R.string.ok
            ).showDialog(getSupportFragmentManager(), apiError);
            return;
        }
        WeddingDao weddingDao = DbHelper.getDaoSession(this).getWeddingDao();
        // Waiting path: the list was requested because no wedding was known, so one is picked now.
        if (mWaitingForWeddings) {
            mWaitingForWeddings = false;
            DialogFragment progressDialog = findDialogFragment("gettingWeddingsDialog");
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }
            if (weddingDao.count() > 0) {
                // The first wedding in WeddingUtils.orderWeddings' order becomes the last-viewed
                // wedding, and it is shown if it loads and has a wedding code.
                List<Wedding> currentWeddings = WeddingUtils.orderWeddings(weddingDao.loadAll());
                long lastViewedId = currentWeddings.get(0).getId();
                Preferences.setLastWeddingViewedId(this, lastViewedId);
                // If loadWedding fails, it requests the list again. mWaitingForWeddings is already
                // false, so that reply takes the mWedding == null branch below and restarts the
                // activity.
                if (loadWedding(lastViewedId) && ensureWeddingUrl(lastViewedId)) {
                    showWedding();
                }
            } else {
                // With no weddings stored, the guest is sent to AddWeddingActivity.
                openAddWedding();
            }
        } else {
            // Not waiting: the list reply only refreshes the current wedding.
            if (mWedding == null) {
                Crashlytics.logException(new RuntimeException("Could not get wedding object:" +
                        "lastWeddingViewedId:" + Preferences.getLastWeddingViewedId(this) +
                        "weddingCode:" + Preferences.getWeddingCode(this) +
                        "guestId" + Preferences.getGuestId(this)));
                // Logs the stored ids and restarts WeddingActivity, which routes again from
                // preferences.
                Intent intent = new Intent(this, WeddingActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Reads the row again, since the database may have changed after mWedding was
                // loaded. The title stays as it is if the row, the title or the toolbar is
                // missing.
                Wedding wedding = weddingDao.load(mWedding.getId());
                if (ensureWeddingUrl(mWedding.getId())) {
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    boolean shouldUpdateTitle = wedding != null && !TextUtils.isEmpty(wedding.getTitle()) && toolbar != null;
                    if (shouldUpdateTitle) {
                        FontUtils.setToolbarTitle(toolbar, wedding.getTitle());
                    }
                }
            }
        }
    }

    private void openAddWedding() {
        Intent intent = new Intent(this, AddWeddingActivity.class);
        // Unlike routeToNextScreen, only NEW_TASK is set, so the task is not cleared; this
        // activity still finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Subscribe
    public void onGetWeddingEvent(GetWeddingEvent event) {
        // Only replies for the wedding on screen update the pages and fetch the guest's
        // notifications, whose reply updates the tab badge.
        if (mWedding != null && event.getWeddingId() == mWedding.getId()) {
            NetManager.getInstance().getNotifications(mWedding.getId(), Preferences.getGuestId(this));
            updatePages();
        }
    }

    @Subscribe
    public void notificationsListener(GetNotificationsEvent event) {
        // Ignored until showWedding binds the tabs. The badge count is read from
        // NotificationUtils, not from the event.
        if (mSlidingTabs != null) {
            int count = NotificationUtils.getUnreadCount(this);
            mSlidingTabs.setNotificationCount(count);
        }
    }

    /**
     * Shows the swipe hint with a custom title view and the app's regular font on its OK button.
     */
    public void showInfoDialog() {
        TextView titleView = (TextView) View.inflate(this, R.layout.dialog_info_title, null);
        titleView.setText(R.string.tab_navigation_swipe_to_see_more_dialog_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_title_text_size));

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.ww_dialogStyle)
            .setCustomTitle(titleView)
            .setMessage(getString(R.string.tab_navigation_swipe_to_see_more_dialog_message))
            .setPositiveButton(R.string.tab_navigation_swipe_to_see_more_ok_button, null)
            .create();

        dialog.show();
        // The button is looked up after show() because AlertDialog creates its buttons when it is
        // first shown; before that, getButton returns null.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_regular));
        AlertDialogUtils.setButtonTypeface(okButton, typeface);
    }
}
