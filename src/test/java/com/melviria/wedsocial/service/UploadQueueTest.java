/*
 * Runs the photo upload queue end to end under Robolectric against a local ApiServer. Photos are
 * queued as QueueItem rows in the app's DAO session, and PhotoUploadService intents are started.
 * runUploads then handles those intents in-process, and the results are read back from the
 * server's tables and from the database. Each test starts a fresh server, sets guest 4 and a
 * connected Wi-Fi network, and listens on the app's bus for feed refreshes; tearDown removes the
 * bus registration and stops the server. Robolectric never runs a started service by itself, so a
 * test must drain started intents with runUploads or call onHandleIntent itself. It must also idle
 * the main looper before checking anything posted there.
 */
package com.melviria.wedsocial.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.PendingPhotosActivity;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.receiver.BootCompletedReceiver;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;
import com.squareup.otto.Subscribe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The upload queue against the API stand-in: the upload service, the Pending photos screen, and
 * the Wi-Fi auto-upload that boot and connectivity changes start.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    /**
     * Holds the photo files; a file named here but never written acts as a photo that was deleted
     * from the device after it was queued.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by on() with every GetGuestFeedEvent posted on the bus while this test is registered;
     * the first test expects an upload to post one for wedding 1.
     */
    private final List<GetGuestFeedEvent> feedRefreshes = new ArrayList<>();
    private ApiServer server;
    private Application app;
    private DaoSession db;
    /**
     * Queue timestamp in milliseconds; queue() adds one minute (60000) before each insert, so
     * items get distinct, increasing times.
     */
    private long time = 1781352000000L;

    @Subscribe public void on(GetGuestFeedEvent event) {
        feedRefreshes.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so newPhotos() sees only this test's uploads beyond the seed
        // rows.
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        db = DbHelper.getDaoSession(app);
        // Guest 4 is the poster the first test expects in posted_by_id; the refusal test switches
        // to guest 3.
        Preferences.setGuestId(app, 4);
        // Every test starts on connected Wi-Fi; tests that need no network or mobile data call
        // network() again.
        network(ConnectivityManager.TYPE_WIFI);
        CustomBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        CustomBus.getInstance().unregister(this);
        server.stop();
    }

    @Test
    public void uploadedPhotoGetsItsServerIdAndItsCaptionAsFirstComment() throws Exception {
        // A captioned photo for wedding 1, plus a feed entry for its local file, whose id
        // startUpload is given so the upload can update that entry.
        QueueItem item = queue(photo("cake.jpg"), 1, "Cake time!");
        StreamImage shown = new StreamImage(null, null, true, 0, item.getImageLocation(), null, null, "Dora", "Evans", true,
                1f, false, 0, 4L, item.getTimeUploaded(), true, null, false, 1);
        db.getStreamImageDao().insert(shown);

        PhotoUploadService.startUpload(app, item, shown.getId());
        runUploads();

        Map<String, Object> photo = newPhotos().get(0);
        assertEquals(4, ((Number) photo.get("posted_by_id")).intValue());
        assertEquals(8, ((Number) photo.get("width")).intValue());
        // Drops the session's cached entities, so the loads below read the rows the service wrote
        // instead of handing back the test's own objects.
        db.clearAllIdentityScopes();
        StreamImage uploaded = db.getStreamImageDao().load(shown.getId());
        // The id of the new server row must have been written back onto the local feed entry.
        assertEquals(((Number) photo.get("id")).longValue(), (long) uploaded.getServerId());
        assertFalse(uploaded.getIsUploading());
        QueueItem done = db.getQueueItemDao().load(item.getId());
        assertTrue(done.isWasSuccessful());
        assertFalse(done.isInProgress());
        assertEquals(1, feedRefreshes.get(0).getWeddingId());
        // The caption goes up as a comment after the photo, so it is polled for rather than read
        // once.
        Map<String, Object> caption = awaitRow("comments", "photo_id", photo.get("id"));
        assertEquals("Cake time!", caption.get("content"));
    }

    @Test
    public void aPhotoThatHasGoneUpLeavesPendingPhotosAndWiFiComingBackDoesNotSendItAgain() throws Exception {
        // Inserts wedding 1, which the queued photo belongs to.
        db.getWeddingDao().insert(new Wedding(1L, "Anna & Erik", null, null, "annaerik", null, true, null, false));
        PhotoUploadService.startUpload(app, queue(photo("once.jpg"), 1, null));
        runUploads();
        // Once uploaded, the item no longer appears on the Pending photos screen for wedding 1.
        assertEquals(0, ((ListView) openPendingPhotos().findViewById(R.id.queue_list)).getAdapter().getCount());

        Intent autoUpload = new Intent(app, WiFiPhotoUploadService.class);
        // Runs the Wi-Fi auto-upload directly; it must start no PhotoUploadService for the item
        // already sent, and the server must still hold only one new photo.
        Robolectric.buildService(WiFiPhotoUploadService.class, autoUpload).create().get().onHandleIntent(autoUpload);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, newPhotos().size());
    }

    @Test
    public void refusedUploadStaysQueuedAndItsNotificationOpensPendingPhotos() throws Exception {
        Preferences.setGuestId(app, 3); // not a guest of wedding 1
        QueueItem item = queue(photo("refused.jpg"), 1, null);

        PhotoUploadService.startUpload(app, item);
        runUploads();

        // Nothing reached the server, and the item stays queued as neither successful nor in
        // progress.
        assertTrue(newPhotos().isEmpty());
        db.clearAllIdentityScopes();
        QueueItem kept = db.getQueueItemDao().load(item.getId());
        assertFalse(kept.isWasSuccessful());
        assertFalse(kept.isInProgress());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing upload notification is gone, and the first remaining notification is the
        // failure one.
        assertNull(shadowOf(notifications).getNotification(R.id.uploading_photo_notification_id));
        Notification failure = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.upload_failure_title), failure.extras.getString(Notification.EXTRA_TITLE));

        // Opens the screen with the exact intent the failure notification would fire; it must list
        // the kept item.
        Intent open = shadowOf(failure.contentIntent).getSavedIntent();
        PendingPhotosActivity screen = Robolectric.buildActivity(PendingPhotosActivity.class, open).setup().get();
        assertEquals(1, ((ListView) screen.findViewById(R.id.queue_list)).getAdapter().getCount());
    }

    @Test
    public void uploadNowDropsMissingFilesAndEmptiesTheQueueAsPhotosGoUp() throws Exception {
        QueueItem kept = queue(photo("kept.jpg"), 1, null);
        // This file is never written, so the second item points at a missing file.
        queue(new File(folder.getRoot(), "deleted.jpg"), 1, null);
        PendingPhotosActivity screen = openPendingPhotos();
        ListView list = (ListView) screen.findViewById(R.id.queue_list);
        assertEquals(2, list.getAdapter().getCount());

        // Upload now drops the missing item from the list at once and starts the service for the
        // kept item only.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));

        assertEquals(1, list.getAdapter().getCount());
        // Peeked, not taken, so runUploads below still finds and runs this intent.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals((long) kept.getId(), started.getLongExtra(PhotoUploadService.EXTRA_QUEUE_ITEM_ID, 0));
        runUploads();
        // Lets work posted to the main thread run, so the screen has refreshed its list before the
        // counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, newPhotos().size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.queue_empty).getVisibility());
    }

    @Test
    public void uploadNowWaitsForTheNetworkAndForWiFiWhenSetToWiFiOnly() throws Exception {
        queue(photo("waiting.jpg"), 1, null);
        // -1 makes network() clear the active network, so the device counts as offline.
        network(-1);
        PendingPhotosActivity screen = openPendingPhotos();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
        assertEquals(app.getString(R.string.pending_photos_no_network), ShadowToast.getTextOfLatestToast());

        // Mobile data instead of Wi-Fi, with the logged-in flag set in the default preferences;
        // the screen is opened again so it reads both.
        network(ConnectivityManager.TYPE_MOBILE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_user_logged_in), true).commit();
        screen = openPendingPhotos();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_only_layout).getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
        assertEquals(app.getString(R.string.pending_photos_wifi_only), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the upload service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootListensForConnectivityOnlyWhilePhotosAreQueued() throws Exception {
        // With an empty queue, a boot registers no connectivity receiver.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(connectivityReceiverRegistered());

        queue(photo("queued.jpg"), 1, null);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(connectivityReceiverRegistered());
        // Removes the receiver the second boot registered, so it does not outlast this test.
        ConnectivityChangeReceiver.unregister(app);
    }

    @Test
    public void wiFiComingBackUploadsEveryWeddingsQueueThenStopsListening() throws Exception {
        db.getWeddingDao().insert(new Wedding(1L, "Anna & Erik", null, null, "annaerik", null, true, null, false));
        db.getWeddingDao().insert(new Wedding(2L, "Carla & Sam", null, null, "carlasam", null, true, null, false));
        queue(photo("first.jpg"), 1, null);
        queue(photo("second.jpg"), 2, null);
        // Missing on disk; the Wi-Fi upload must delete this queue row rather than send it.
        QueueItem deleted = queue(new File(folder.getRoot(), "deleted.jpg"), 1, null);
        // Listening is switched on before the broadcast, as a boot with photos queued would do.
        ConnectivityChangeReceiver.register(app);

        // A connected Wi-Fi NetworkInfo carried in EXTRA_NETWORK_INFO.
        Intent wifi = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(wifi);
        // Delivers the broadcast, which is dispatched on the main looper, to the registered
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent autoUpload = shadowOf(app).getNextStartedService();
        assertEquals(WiFiPhotoUploadService.class.getName(), autoUpload.getComponent().getClassName());
        // The receiver only starts the Wi-Fi service, so it is run by hand here; runUploads then
        // drains the photo uploads it queued for both weddings.
        Robolectric.buildService(WiFiPhotoUploadService.class, autoUpload).create().get().onHandleIntent(autoUpload);
        runUploads();

        assertNull(db.getQueueItemDao().load(deleted.getId()));
        assertEquals(2, newPhotos().size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the queue is empty, a completion notification is shown and the receiver has been
        // unregistered.
        assertNotNull(shadowOf(notifications).getNotification(R.id.uploads_complete_notification_id));
        assertFalse(connectivityReceiverRegistered());
    }

    /** Runs the uploads started so far in one run of the service, as the IntentService does. */
    private void runUploads() {
        // One service instance, built from the first intent, handles every intent; the loop polls
        // until none is left, so any intent started during onHandleIntent is handled in the same
        // run.
        ServiceController<PhotoUploadService> controller = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (controller == null) {
                controller = Robolectric.buildService(PhotoUploadService.class, intent).create();
            }
            controller.get().onHandleIntent(intent);
        }
        controller.destroy();
    }

    private QueueItem queue(File file, long weddingId, String caption) {
        time += 60000;
        // Inserted with a null id, which insert fills in, the file's path, both flags false, the
        // caption, and a time one minute after the previous item's.
        QueueItem item = new QueueItem(null, file.getPath(), false, false, caption, new Date(time), null, weddingId);
        db.getQueueItemDao().insert(item);
        return item;
    }

    private File photo(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // An 8 by 6 RGB JPEG; the first test checks the width of 8 on the server.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private PendingPhotosActivity openPendingPhotos() {
        // Always opens the screen for wedding 1, which every test queues photos for.
        Intent intent = new Intent(app, PendingPhotosActivity.class).putExtra(PendingPhotosActivity.WEDDING_ID_EXTRA, 1L);
        return Robolectric.buildActivity(PendingPhotosActivity.class, intent).setup().get();
    }

    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network; any other type is reported as a connected
        // network of that type.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private boolean connectivityReceiverRegistered() {
        // Looks through the receivers registered on the application for a
        // ConnectivityChangeReceiver, whatever its filter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ConnectivityChangeReceiver) {
                return true;
            }
        }
        return false;
    }

    /** The photos the stand-in holds beyond its seed data (ids 1 to 4). */
    private List<Map<String, Object>> newPhotos() {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> photo : server.table("photos")) {
            // Ids may come back as any Number type, so they are compared as ints.
            if (((Number) photo.get("id")).intValue() > 4) {
                photos.add(photo);
            }
        }
        return photos;
    }

    private Map<String, Object> awaitRow(String table, String key, Object value) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round first idles the main looper so
        // posted work can send the row.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> row : server.table(table)) {
                // Compared with equals on value, so the column must hold the same boxed type as
                // value to match.
                if (value.equals(row.get(key))) {
                    return row;
                }
            }
            Thread.sleep(10);
        }
        // Fails the test, naming the table, key and value it looked for.
        throw new AssertionError("no " + table + " row with " + key + " " + value);
    }
}
