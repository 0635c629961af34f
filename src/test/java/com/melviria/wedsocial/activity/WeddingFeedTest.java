/*
 * Exercises the wedding screen, its photo feed and the photo viewer as real activities against a
 * local ApiServer seeded as the class comment describes. Tests store a guest id in Preferences and
 * open activities through open(), so that tearDown can destroy them and take them off CustomBus.
 * They poll with await while the main looper advances, because feeds, likes, comments, flags and
 * uploads reach the server and come back off the main thread. Helpers read server ids from the
 * feed adapter, lay out the RecyclerView to reach its rows, and search the server's tables. This
 * way each test drives the screens and then checks both what they show and what the server
 * recorded.
 */
package com.melviria.wedsocial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.GuestFeedAdapter;
import com.melviria.wedsocial.dao.Comment;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.fragment.GuestFeedFragment;
import com.melviria.wedsocial.fragment.ViewImageFragment;
import com.melviria.wedsocial.service.PhotoUploadService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The wedding screen and its photos, through the real screens against the API stand-in. Its seed:
 * wedding 1 "Anna & Erik" (events, hotels) with guests Ben (2, photos 1 and 3) and Dora (4, photo 2);
 * wedding 2 "Carla & Sam" (events only) of the couple Carla (3), with Dora as a guest (photo 4).
 */
@RunWith(RobolectricTestRunner.class)
public class WeddingFeedTest {

    /**
     * Every activity a test opened, in order; tearDown destroys each one, and close() removes an
     * activity it has already destroyed so it is not destroyed twice.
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
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
            try {
                // An activity left registered on the shared bus would still get events in the next
                // test; one that unregistered itself on destroy makes the bus throw
                // IllegalArgumentException, which is ignored.
                CustomBus.getInstance().unregister(controller.get());
            } catch (IllegalArgumentException notRegistered) {
                // it unregistered itself
            }
        }
        server.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    private void close(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        controllers.remove(controller);
    }

    /**
     * Unlike SettingsActivityTest.await, each of up to 1000 rounds moves the main looper's clock
     * 10 ms ahead, so delayed posts fire too, and then sleeps 10 ms after a miss. An exception
     * thrown by the condition fails the test at once.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The guest's wedding screen, opened by the launcher, once its feed has come from the stand-in. */
    private WeddingActivity openWedding(long guestId) throws Exception {
        // The intent names no wedding, only the stored guest id. The await asks for more than one
        // item because position 0 is the header row holding the sort spinner, so one item means no
        // photos yet.
        Preferences.setGuestId(app, guestId);
        final WeddingActivity activity = open(WeddingActivity.class, new Intent(app, WeddingActivity.class)).get();
        await(() -> activity.findViewById(R.id.recyclerview) != null && feed(activity).getItemCount() > 1);
        return activity;
    }

    private static GuestFeedAdapter feed(Activity activity) {
        // Throws if the screen has not inflated its RecyclerView yet, which is why openWedding
        // checks for the view first.
        return (GuestFeedAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Turns a photo's server id into the id of its local row; a photo not yet stored locally gives
     * no row, and getId then throws.
     */
    private static long localId(long serverId) {
        return DbHelper.getDaoSession(RuntimeEnvironment.getApplication()).getStreamImageDao().queryBuilder()
                .where(StreamImageDao.Properties.ServerId.eq(serverId)).unique().getId();
    }

    /** The photo viewer at this photo of wedding 1, once its comments are loaded. */
    private ActivityController<ViewImageActivity> openPhoto(long serverId) throws Exception {
        // The viewer takes the wedding id and the photo's local id, not its server id.
        final ActivityController<ViewImageActivity> controller = open(ViewImageActivity.class, new Intent(app, ViewImageActivity.class)
                .putExtra(ViewImageActivity.weddingIdExtra, 1L)
                .putExtra(ViewImageActivity.initialImageIdExtra, localId(serverId)));
        await(() -> controller.get().findViewById(R.id.list_comments).getVisibility() == View.VISIBLE);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ids the feed shows, top to bottom. */
    private static List<Long> feedIds(Activity activity) {
        List<Long> ids = new ArrayList<>();
        // Starts at 1 to skip the header row. A picked photo that has not finished uploading has
        // no server id yet and shows here as null.
        for (int i = 1; i < feed(activity).getItemCount(); i++) {
            ids.add(feed(activity).getImage(i).getServerId());
        }
        return ids;
    }

    /** Lays the feed out, so its rows exist, and returns the row at this position. */
    private static View feedRow(Activity activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView create holders
        // for the rows that fit. A position that got no holder returns null here and throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view; ButterKnife's handlers take the next tap only after the main looper ran. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean rowOnServer(String table, long photoId, long guestId) {
        for (Map<String, Object> row : server.table(table)) {
            // A row names its guest either in guest_id or, lacking that key, in posted_by_id; both
            // ids are compared as strings.
            if (String.valueOf(row.get("photo_id")).equals("" + photoId)
                    && String.valueOf(row.containsKey("guest_id") ? row.get("guest_id") : row.get("posted_by_id")).equals("" + guestId)) {
                return true;
            }
        }
        return false;
    }

    /** Another guest acting at the stand-in, e.g. "POST", "/guests/4/weddings/1/photos/1/likes". */
    private void callAs(String method, String path) throws Exception {
        // Goes straight over HTTPS to the server's port under /apis/v4, outside the app, and
        // expects 201 Created.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://localhost:" + server.getPort() + "/apis/v4" + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(201, connection.getResponseCode());
    }

    @Test
    public void guestSeesTheWeddingTabsAndPhotosWithTheUnreadBadgeAndTheSwipeHintOnce() throws Exception {
        // Ben last looked at his notifications in January; since then Dora liked his photo.
        Preferences.setMostRecentNotification(app, "2026-01-01T00:00:00+0000");
        callAs("POST", "/guests/4/weddings/1/photos/1/likes");
        // Ben is guest 2; his feed is newest first by upload, which gives photos 3, 2, 1.
        final WeddingActivity activity = openWedding(2);

        assertEquals("Anna & Erik", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(activity.getString(R.string.tab_navigation_swipe_to_see_more_dialog_message), message(latestDialog()));
        assertEquals(Arrays.asList(3L, 2L, 1L), feedIds(activity));
        // The badge count comes in after the feed, so it is awaited before the exact tab titles
        // are compared.
        await(() -> texts(activity.findViewById(R.id.sliding_tabs)).contains("Notifications (1)"));
        assertEquals(Arrays.asList("Photos", "Events", "Hotels", "Notifications (1)"), texts(activity.findViewById(R.id.sliding_tabs)));

        // A second opening must add no dialog, since the swipe hint was already shown once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        openWedding(2);
        assertEquals("the swipe hint shows once", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void coupleSeesEveryTabEvenWithoutHotelsAndTheSettingsMenu() throws Exception {
        // Carla, guest 3, is the couple of wedding 2, which has no hotels, yet she still gets all
        // four tabs and the settings menu.
        WeddingActivity activity = openWedding(3);

        assertEquals("Carla & Sam", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("Photos", "Events", "Hotels", "Notifications"), texts(activity.findViewById(R.id.sliding_tabs)));
        shadowOf(activity).clickMenuItem(R.id.menu_action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSeesTheNotificationsTabOfAWeddingWithEventsButNoHotels() throws Exception {
        // With the hotels table empty, wedding 1 has events but no hotels, so Ben loses the Hotels
        // tab and keeps Notifications.
        server.table("hotels").clear();
        WeddingActivity activity = openWedding(2);
        assertEquals(Arrays.asList("Photos", "Events", "Notifications"), texts(activity.findViewById(R.id.sliding_tabs)));
    }

    @Test
    public void feedSortsRefreshesRevealsNewPhotosOnRequestLeadsToUploadsAndAsksForARating() throws Exception {
        // A queued photo of wedding 1, not yet uploaded, gives the feed the pending-photos footer
        // clicked further down.
        DbHelper.getDaoSession(app).getQueueItemDao().insert(new QueueItem(null, "/sdcard/DCIM/a.jpg", false, false, null, new Date(), null, 1));
        final WeddingActivity activity = openWedding(2);

        Spinner sort = (Spinner) feedRow(activity, 0).findViewById(R.id.sort);
        // Calling the spinner's listener directly picks a sort without opening the dropdown:
        // position 1 sorts by time taken, position 0 by upload time.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        assertEquals("by time taken, untimed last", Arrays.asList(2L, 1L, 3L), feedIds(activity));
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 0, 0);
        assertEquals(Arrays.asList(3L, 2L, 1L), feedIds(activity));

        addPhoto(5, "2026-06-13T22:00:00Z");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipelayout);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection and called as a pull-down would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> feedIds(activity).size() == 4);
        // Photo 5 was posted after the seeded ones, so it heads the upload-time order.
        assertEquals(5L, (long) feedIds(activity).get(0));

        // Coming back to the screen fetches the feed again, but keeps new photos behind the button.
        addPhoto(6, "2026-06-13T23:00:00Z");
        // The last controller is the wedding screen; pause then resume brings it back to the
        // foreground.
        controllers.get(controllers.size() - 1).pause().resume();
        await(() -> visible(activity, R.id.new_items_button));
        assertEquals(4, feedIds(activity).size());
        click(activity.findViewById(R.id.new_items_button));
        // After the click both held-back photos appear, 6 above 5, and the button hides again.
        assertEquals(Arrays.asList(6L, 5L, 3L, 2L, 1L), feedIds(activity));
        assertFalse(visible(activity, R.id.new_items_button));

        click(activity.findViewById(R.id.pending_photo_footer));
        Intent pending = shadowOf(activity).getNextStartedActivity();
        assertEquals(PendingPhotosActivity.class.getName(), pending.getComponent().getClassName());
        // The pending-photos screen and the gallery both get wedding 1, the wedding the feed
        // shows.
        assertEquals(1, pending.getLongExtra(PendingPhotosActivity.WEDDING_ID_EXTRA, 0));
        click(activity.findViewById(R.id.fab_photo));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getLongExtra(GuestFeedFragment.feedIdKey, 0));
        assertNotNull(gallery.getParcelableExtra("output"));

        // The wedding was in June, so the rate footer asks; "rate it now" opens the store for good.
        assertTrue(visible(activity, R.id.rate_footer));
        click(activity.findViewById(R.id.rate_yes));
        Dialog rate = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateDialog")).getDialog();
        ListView options = (ListView) rate.findViewById(android.R.id.list);
        // The first option is "Rate it now". Picking it opens the store page and turns the footer
        // off in Preferences, so it stays hidden on later visits as well.
        assertEquals("Rate it now", options.getAdapter().getItem(0));
        options.getAdapter().getView(0, null, options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(visible(activity, R.id.rate_footer));
        assertFalse(Preferences.getShouldShowRateFooter(app));
    }

    @Test
    public void aStoredTimeTakenSortShowsInTheSpinnerAndUploadTimeCanBeChosenAgain() throws Exception {
        // A stored time-taken sort must order the feed and also preselect row 1 of the spinner.
        Preferences.setPhotoSortingPreference(app, Preferences.PhotoSortingPreference.SORT_TIME_TAKEN);
        WeddingActivity activity = openWedding(2);
        assertEquals(Arrays.asList(2L, 1L, 3L), feedIds(activity));
        Spinner sort = (Spinner) feedRow(activity, 0).findViewById(R.id.sort);
        assertEquals(1, sort.getSelectedItemPosition());
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 0, 0);
        assertEquals(Arrays.asList(3L, 2L, 1L), feedIds(activity));
    }

    /** Picks these new photos in the gallery that the feed's button opens; returns their paths. */
    private String[] pick(Activity activity, String... names) throws Exception {
        // Writes real 8 by 6 pixel JPEGs to a temp directory so the picked paths point at readable
        // images; the 8-pixel width also tells their uploads apart on the server later.
        File dir = Files.createTempDirectory("picked").toFile();
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = new File(dir, names[i]).getPath();
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", new File(paths[i]));
        }
        click(activity.findViewById(R.id.fab_photo));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Hands the activity the gallery's result: code 300, with the paths in the photosPaths
        // extra.
        shadowOf(activity).receiveResult(gallery, 300, new Intent().putExtra("photosPaths", paths));
        return paths;
    }

    private void network(int type) {
        // Makes ConnectivityManager report a connected network of the given type, such as
        // TYPE_WIFI, as the active one.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void twoPickedPhotosShowAsUploadingThenWithTheirServerIds() throws Exception {
        WeddingActivity activity = openWedding(2);
        String[] paths = pick(activity, "a.jpg", "b.jpg");
        // Both picked photos go on top of the feed at once, with null server ids and marked as
        // uploading.
        assertEquals(Arrays.asList(null, null, 3L, 2L, 1L), feedIds(activity));
        assertTrue(feed(activity).getImage(1).getIsUploading() && feed(activity).getImage(2).getIsUploading());

        // Started services are only recorded, so every recorded upload intent is fed, in order, to
        // one service instance.
        ServiceController<PhotoUploadService> service = Robolectric.buildService(PhotoUploadService.class).create();
        for (Intent upload; (upload = shadowOf(app).getNextStartedService()) != null; ) {
            service.get().onStartCommand(upload, 0, 0);
        }
        // The server numbers new photos after the seeded 1 to 4, so the two uploads come back as 5
        // and 6.
        await(() -> feedIds(activity).equals(Arrays.asList(6L, 5L, 3L, 2L, 1L))
                && !feed(activity).getImage(1).getIsUploading() && !feed(activity).getImage(2).getIsUploading());
        service.destroy();
        // Only these uploads are 8 pixels wide, so the count shows that both files reached the
        // server.
        assertEquals("the stand-in got both files", 2, server.table("photos").stream().filter(photo -> photo.get("width").equals(8)).count());

        // The next fetch puts the server's copies in place; the picked files stay.
        controllers.get(controllers.size() - 1).pause().resume();
        // The fetch on resume replaces the locally saved entries with the server's copies, and the
        // picked files must survive that.
        await(() -> !feed(activity).getImage(1).getSavedLocally() && !feed(activity).getImage(2).getSavedLocally());
        assertTrue(new File(paths[0]).exists() && new File(paths[1]).exists());
    }

    @Test
    public void aPickedPhotoShowsInTheViewerOffline() throws Exception {
        WeddingActivity activity = openWedding(2);
        pick(activity, "offline.jpg");
        // Local id, since the picked photo has no server id yet.
        long id = feed(activity).getImage(1).getId();
        // With no active network and a sticky broadcast of the disconnect, receivers registered
        // after this point still learn the device is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));

        ViewImageActivity viewer = open(ViewImageActivity.class, new Intent(app, ViewImageActivity.class)
                .putExtra(ViewImageActivity.weddingIdExtra, 1L).putExtra(ViewImageActivity.initialImageIdExtra, id)).get();
        // The viewer pages through fragments; the page for the picked photo is the one whose id
        // argument equals its local id.
        View page = viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ViewImageFragment && f.getArguments().getLong(ViewImageFragment.idArgumentKey) == id)
                .findFirst().get().getView();
        // Once loading stops, no error message may show: the picked photo must open with no
        // network.
        await(() -> page.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.error_message).getVisibility());
    }

    @Test
    public void setToWiFiOnlyAPickedPhotoWaitsOnMobileDataAndGoesUpOnWiFi() throws Exception {
        // Turns on the wifi-only upload setting, whose key is the is_user_logged_in string
        // resource, as in SettingsActivityTest.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_user_logged_in), true).commit();
        network(ConnectivityManager.TYPE_MOBILE);
        WeddingActivity activity = openWedding(2);
        pick(activity, "waiting.jpg");
        // On mobile data no upload service starts, and the photo waits behind the pending footer.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(visible(activity, R.id.pending_photo_footer));

        network(ConnectivityManager.TYPE_WIFI);
        pick(activity, "sent.jpg");
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
        // After the switch to Wi-Fi, exactly one upload service start was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPhotoDeletedOnTheServerLeavesTheFeedOnTheNextRefreshAndTheOthersStay() throws Exception {
        final WeddingActivity activity = openWedding(2);
        // Photo 3 is removed on the server only; the app still has it until it fetches again.
        server.table("photos").removeIf(photo -> "3".equals(String.valueOf(photo.get("id"))));

        controllers.get(controllers.size() - 1).pause().resume();
        await(() -> feedIds(activity).size() == 2);
        assertEquals(Arrays.asList(2L, 1L), feedIds(activity));
        // A photo that went away is not a new photo, so the new-items button stays hidden.
        assertFalse(visible(activity, R.id.new_items_button));
    }

    /**
     * Adds a photo of wedding 1 by Dora (guest 4) straight into the server's photos table, with
     * timePosted as an ISO-8601 UTC instant.
     */
    private void addPhoto(long id, String timePosted) {
        Map<String, Object> photo = new HashMap<>();
        photo.put("id", id);
        photo.put("wedding_id", 1);
        photo.put("posted_by_id", 4);
        photo.put("key", "seed/photo-" + id + ".jpg");
        photo.put("width", 800);
        photo.put("height", 600);
        photo.put("time_posted", timePosted);
        server.table("photos").add(photo);
    }

    @Test
    public void aTappedPhotoOpensTheViewerWhichSwipesAndTheOwnersDeletedPhotoLeavesTheFeed() throws Exception {
        WeddingActivity activity = openWedding(2);

        // Row 1 is the newest photo, 3.
        feedRow(activity, 1).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The viewer may be started after a post, so its start is polled; the array holds the
        // result because a lambda can only capture effectively final locals.
        await(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
        Intent intent = started[0].intent;
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(localId(3), intent.getLongExtra(ViewImageActivity.initialImageIdExtra, 0));

        // Robolectric does not start the recorded activity, so the viewer is built from the same
        // intent.
        final ViewImageActivity viewer = open(ViewImageActivity.class, intent).get();
        Toolbar toolbar = (Toolbar) viewer.findViewById(R.id.toolbar);
        // The title counts the photo's place among wedding 1's three photos; Ben posted photo 3,
        // so Delete is visible to him.
        assertEquals("1 of 3", toolbar.getTitle().toString());
        assertEquals("Ben Cole", text(viewer, R.id.text_taken_by));
        assertTrue("the owner may delete", toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        viewer.mViewPager.setCurrentItem(1);
        assertEquals("2 of 3", toolbar.getTitle().toString());
        assertEquals("Dora Evans", text(viewer, R.id.text_taken_by));
        viewer.mViewPager.setCurrentItem(0);

        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.dialog_message_delete), message(latestDialog()));
        confirm();
        // The viewer finishes only after the server has confirmed the delete, so isFinishing is
        // polled.
        await(viewer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(viewer.getString(R.string.success_delete_message), ShadowToast.getTextOfLatestToast());
        assertFalse(server.table("photos").stream().anyMatch(photo -> "3".equals(String.valueOf(photo.get("id")))));

        // Hands the viewer's RESULT_OK back to the feed, which must drop photo 3.
        shadow.receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(2L, 1L), feedIds(activity));
    }

    @Test
    public void viewerReadsAndPostsCommentsButRefusesAnEmptyOne() throws Exception {
        openWedding(2);
        final ViewImageActivity viewer = openPhoto(1).get();
        ListView comments = (ListView) viewer.findViewById(R.id.list_comments);
        // Photo 1 already has one comment on the server, so the table will hold 2 after Ben's.
        assertEquals("1 comment", text(viewer, R.id.text_header));
        assertEquals("What a lovely moment!", ((Comment) comments.getAdapter().getItem(0)).getMessage());

        viewer.mViewPager.setCurrentItem(1);
        await(() -> "0 comments".equals(text(viewer, R.id.text_header)));
        click(viewer.findViewById(R.id.btn_comment));
        assertTrue(visible(viewer, R.id.box_comments));
        EditText input = (EditText) viewer.findViewById(R.id.edit_comment_text);
        // Sending with an empty input puts an error on the field and sends nothing, as the final
        // table size confirms.
        click(viewer.findViewById(R.id.button_comment));
        assertEquals(viewer.getString(R.string.error_invalid_value), input.getError().toString());

        input.setText("Beautiful!");
        click(viewer.findViewById(R.id.button_comment));
        await(() -> "1 comment".equals(text(viewer, R.id.text_header)));
        assertEquals("Beautiful!", ((Comment) comments.getAdapter().getItem(0)).getMessage());
        assertEquals("", input.getText().toString());
        assertTrue(rowOnServer("comments", 2, 2));
        assertEquals("no empty comment reached the stand-in", 2, server.table("comments").size());
    }

    @Test
    public void likeAndUnlikeKeepTheCountAndThePhotosRow() throws Exception {
        openWedding(2);
        final ViewImageActivity viewer = openPhoto(2).get();
        // The like must reach the local row as well as the button, since the feed reads its state
        // from there.
        StreamImageDao images = DbHelper.getDaoSession(app).getStreamImageDao();
        assertEquals("0", text(viewer, R.id.btn_like));

        click(viewer.findViewById(R.id.btn_like));
        await(() -> "1".equals(text(viewer, R.id.btn_like)));
        assertTrue(rowOnServer("likes", 2, 2));
        StreamImage row = images.load(localId(2));
        assertTrue(row.isLiked());
        assertEquals(1, (int) row.getTotalLikes());

        click(viewer.findViewById(R.id.btn_like));
        await(() -> "0".equals(text(viewer, R.id.btn_like)));
        assertFalse(rowOnServer("likes", 2, 2));
        assertFalse(images.load(localId(2)).isLiked());
    }

    @Test
    public void flaggingAsksFirstAndRefusesTheGuestsOwnPhoto() throws Exception {
        openWedding(2);
        // Photo 2 is Dora's, so Ben may flag it; photo 1 is his own, and the flag is refused with
        // a dialog after he confirms.
        ActivityController<ViewImageActivity> controller = openPhoto(2);
        final ViewImageActivity viewer = controller.get();
        shadowOf(viewer).clickMenuItem(R.id.action_flag);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.dialog_message_flag), message(latestDialog()));
        confirm();
        await(() -> viewer.getString(R.string.success_flag_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rowOnServer("flags", 2, 2));
        close(controller);

        final ViewImageActivity own = openPhoto(1).get();
        shadowOf(own).clickMenuItem(R.id.action_flag);
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        await(() -> own.getString(R.string.error_cannot_flag_your_photo).equals(message(latestDialog())));
        assertFalse(rowOnServer("flags", 1, 2));
    }

    @Test
    public void shareOffersTheDownloadedPhotoAndSaveAddsItToTheGallery() throws Exception {
        openWedding(2);
        ActivityController<ViewImageActivity> controller = openPhoto(1);
        final ViewImageActivity viewer = controller.get();

        shadowOf(viewer).clickMenuItem(R.id.action_share);
        // The photo has to be downloaded before it can be shared, so the share dialog fragment is
        // polled; its intent argument carries the file's URI.
        await(() -> viewer.getSupportFragmentManager().findFragmentByTag("shareDialog") != null);
        Intent share = viewer.getSupportFragmentManager().findFragmentByTag("shareDialog").getArguments().getParcelable("intent");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.length() > 0);

        shadowOf(viewer).clickMenuItem(R.id.action_save);
        await(() -> viewer.getString(R.string.saved_message).equals(ShadowToast.getTextOfLatestToast()));
        // Saving copies the same file into DCIM/WedSocial and passes its path to the media
        // scanner.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "WedSocial").listFiles();
        assertEquals(1, saved.length);
        assertEquals(shared.length(), saved[0].length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        // After process death the share dialog comes back from its state, read from a parcel.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A round trip through a Parcel shows that everything in the saved state, the share intent
        // included, can be parceled, which reusing the Bundle object would not show.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<ViewImageActivity> restored = Robolectric.buildActivity(ViewImageActivity.class, controller.getIntent());
        // Registered so tearDown destroys the restored viewer too.
        controllers.add(restored);
        restored.setup(Bundle.CREATOR.createFromParcel(parcel));
        assertTrue(((DialogFragment) restored.get().getSupportFragmentManager().findFragmentByTag("shareDialog")).getDialog().isShowing());
    }

    @Test
    public void aPhotoWhoseFileTheServerNoLongerHasIsNotSaved() throws Exception {
        openWedding(2);
        final ViewImageActivity viewer = openPhoto(1).get();
        StreamImage photo = DbHelper.getDaoSession(app).getStreamImageDao().load(localId(1));
        // Rewrites the stored full URL to a path the server has no file for, so the download for
        // saving fails.
        photo.setFullUrl(photo.getFullUrl().replace("/files/", "/files/gone/"));

        shadowOf(viewer).clickMenuItem(R.id.action_save);
        await(() -> viewer.getString(R.string.save_failure_message).equals(message(latestDialog())));
    }

    @Test
    public void aLinkOpensThePhotosCommentsAndALinkToAGonePhotoSaysSoAndCloses() throws Exception {
        openWedding(2);
        // A link ending in /comments opens the photo with its comment box already showing.
        final ViewImageActivity linked = open(ViewImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://weddings/1/photos/2/comments"))).get();
        assertEquals("Dora Evans", text(linked, R.id.text_taken_by));
        await(() -> visible(linked, R.id.box_comments));

        final ViewImageActivity gone = open(ViewImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://weddings/1/photos/99"))).get();
        // Photo 99 is not on the server, so the viewer shows an error, and confirming it finishes
        // the viewer.
        await(() -> gone.getString(R.string.error_cannot_view_photo).equals(message(latestDialog())));
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gone.isFinishing());
    }

    @Test
    public void aLinkReachingTheOpenViewerFollowsItsWedding() throws Exception {
        openWedding(2);
        ActivityController<ViewImageActivity> controller = openPhoto(1);
        // The link reaches the live viewer through onNewIntent and names wedding 2, not the
        // wedding 1 the viewer shows.
        final ViewImageActivity viewer = controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://weddings/2/photos/99"))).get();
        await(() -> viewer.getString(R.string.error_cannot_view_photo).equals(message(latestDialog())));
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aLinkIntoAWeddingNotYetOnTheDeviceShowsThePhotoWhichTakesALike() throws Exception {
        // openWedding is not called, so wedding 1 is not on the device yet and the link must load
        // it.
        Preferences.setGuestId(app, 2);
        final ViewImageActivity viewer = open(ViewImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://weddings/1/photos/2"))).get();
        await(() -> "Dora Evans".equals(text(viewer, R.id.text_taken_by)));
        click(viewer.findViewById(R.id.btn_like));
        await(() -> "1".equals(text(viewer, R.id.btn_like)));
        assertTrue(rowOnServer("likes", 2, 2));
    }

    @Test
    public void theMenuOfAViewerWhosePhotosDidNotLoad() throws Exception {
        Preferences.setGuestId(app, 2);
        // Wedding 9 is not on the server, so loading fails with the network-error dialog.
        final ViewImageActivity viewer = open(ViewImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wedsocial://weddings/9/photos/1"))).get();
        await(() -> latestDialog() != null && viewer.getString(R.string.dialog_title_network_error).equals(message(latestDialog())));
        confirm();

        // Flagging with no photo loaded still goes to the server after the confirm, and ends in
        // the guest-not-found toast.
        shadowOf(viewer).clickMenuItem(R.id.action_flag);
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.error_guest_not_found), ShadowToast.getTextOfLatestToast());

        // With no photo to prepare, no progress dialog is left up for good.
        shadowOf(viewer).clickMenuItem(R.id.action_save);
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag("progressDialog"));
    }

    @Test
    public void switchingWeddingsShowsTheOtherWedding() throws Exception {
        // Dora is in both weddings, and the one shown depends on the last viewed id, so the other
        // one is worked out from it.
        WeddingActivity wedding = openWedding(4);
        ActivityController<? extends Activity> weddingController = controllers.get(controllers.size() - 1);
        long other = Preferences.getLastWeddingViewedId(app) == 1 ? 2 : 1;
        // Paused as when the selection screen covers it.
        weddingController.pause();

        final WeddingSelectActivity select = open(WeddingSelectActivity.class, new Intent(app, WeddingSelectActivity.class)).get();
        final ListView list = (ListView) select.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row is chosen by item id, since the list's order is not fixed.
        int position = list.getAdapter().getItemId(0) == other ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, other);
        assertTrue(select.isFinishing());
        assertEquals(other, Preferences.getLastWeddingViewedId(app));
        assertEquals(WeddingActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Back on the old wedding screen, it gives way to the chosen wedding.
        weddingController.resume();
        assertTrue(wedding.isFinishing());
        // Dora's second openWedding shows the chosen wedding.
        WeddingActivity chosen = openWedding(4);
        assertEquals(other == 1 ? "Anna & Erik" : "Carla & Sam", ((Toolbar) chosen.findViewById(R.id.toolbar)).getTitle().toString());
        // Wedding 1 has hotels and gives four tabs; Dora's wedding 2 has none and gives three.
        assertEquals(other == 1 ? 4 : 3, texts(chosen.findViewById(R.id.sliding_tabs)).size());
    }
}
