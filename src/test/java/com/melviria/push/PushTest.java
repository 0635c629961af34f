/*
 * Runs the push client under Robolectric against a local ApiServer. Before each test the server is
 * started, the Push instance is fetched and the receiver's static notification state is cleared.
 * Tests first register a guest, then drive app-update broadcasts, incoming GCM broadcasts and open
 * reporting. Background results are observed through await, which idles the main looper and polls
 * a condition. What reached the server is read back as rows through server.table.
 */
package com.melviria.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.activity.ViewImageActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.PushNotificationReceiver;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The push client as the app sets it up in Application.initPush, against the push API of the
 * stand-in, with GCM broadcasts sent the way the GCM stand-in's messages arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ApiServer server;
    private Application app;
    private Push push;

    /** Application.initPush reads the API host before a test starts the stand-in there. */
    @BeforeClass
    public static void pinApiHost() throws IOException {
        // Must run once before any test class setup, as the javadoc above says the host is read
        // early.
        ApiServer.pinHost();
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        push = Push.getInstance();
        // These collections are static, so without clearing one test's notifications would carry
        // into the next.
        PushNotificationReceiver.notificationIds.clear();
        PushNotificationReceiver.pendingLines.clear();
    }

    @After
    public void tearDown() {
        // Each test gets a freshly started server, so row ids and counts start over.
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls with 20 ms sleeps, about 10 seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Idling runs the main-thread callbacks posted by background work, which would
            // otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Guest 4 joins and the device registers, as WeddingActivity does for a new guest. */
    private void registerGuest() throws Exception {
        // Guest 4 in Preferences matches the user given to Push; the first test checks the
        // server's wedding_guest_id against it.
        Preferences.setGuestId(app, 4);
        push.setUser(Push.UserType.WEDDING_GUEST, 4);
        push.ensureRegistrationIsValid();
        // The server's callback stores the device id just before it clears the in-flight flag.
        await(() -> push.isRegistered() && !push.registering);
    }

    private void receive(String id, String message, String url) {
        // The message, id and url travel as the extras "m", "i" and "u" on the GCM receive action.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("m", message);
        // A null id or url leaves that extra out entirely, which the no-id and no-url test relies
        // on.
        if (id != null) {
            intent.putExtra("i", id);
        }
        if (url != null) {
            intent.putExtra("u", url);
        }
        app.sendBroadcast(intent);
        // Delivery runs on the main looper, so idling lets the receiver handle the push before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void registrationReachesThePushServerAndIsMadeAgainAfterAnAppUpdate() throws Exception {
        registerGuest();
        // Row 0 is this device; its guest, token and id must match what the client holds.
        Map<String, Object> device = server.table("devices").get(0);
        assertEquals(4, ((Number) device.get("wedding_guest_id")).intValue());
        assertEquals(push.getRegistrationId(), device.get("token"));
        assertEquals(push.getDeviceId(), ((Number) device.get("id")).longValue());

        // The update broadcast must produce a second registration: the client's device id becomes
        // 2, and the new row keeps the first row's unique_device_token.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        await(() -> push.getDeviceId() == 2);
        assertEquals(device.get("unique_device_token"), server.table("devices").get(1).get("unique_device_token"));
    }

    @Test
    public void aRegistrationAskedForOnARegisteredDeviceLeavesTheNextOneFree() throws Exception {
        registerGuest();
        // A registration asked for while already registered, then cleared and asked for again; the
        // second must still finish within await's limit.
        push.registerDevice();
        push.clearRegistration();
        push.registerDevice();
        await(push::isRegistered);
    }

    @Test
    public void pushesAboutAPhotoShareOneNotificationWhoseTapOpensThePhotoAndReportsTheOpen() throws Exception {
        registerGuest();
        // Weddings and the feed are loaded first so the photo the push points at is in the local
        // database; the awaited counts are what the server returns here.
        NetManager.getInstance().getWeddings(4);
        await(() -> DbHelper.getDaoSession(app).getWeddingDao().count() == 2);
        NetManager.getInstance().getGuestFeed(1, 480, false);
        await(() -> DbHelper.getDaoSession(app).getStreamImageDao().count() == 3);

        receive("101", "Ben liked your photo", "wedsocial://weddings/1/photos/1");
        // The first push about a photo the app has shows the photo.
        await(() -> notifications().size() == 1 && notifications().get(0).extras.get(Notification.EXTRA_PICTURE) != null);
        // A second push about the same photo must update the one notification into two text lines
        // rather than add another.
        receive("102", "Ben commented on your photo", "wedsocial://weddings/1/photos/1/comments");
        await(() -> notifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES) != null
                && notifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length == 2);
        assertEquals(1, notifications().size());

        // The tap target carries the latest push's url and must resolve to ViewImageActivity.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("wedsocial://weddings/1/photos/1/comments", tap.getDataString());
        assertEquals(ViewImageActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // Starting the activity with that intent must report the open: for push item 102 from this
        // device, with the receiver's notification ids emptied.
        Robolectric.buildActivity(ViewImageActivity.class, tap).setup();

        await(() -> !server.table("opens").isEmpty());
        Map<String, Object> open = server.table("opens").get(0);
        assertEquals(102, ((Number) open.get("push_item_id")).intValue());
        assertEquals(push.getDeviceId(), ((Number) open.get("push_device_id")).longValue());
        assertTrue(PushNotificationReceiver.notificationIds.isEmpty());
    }

    @Test
    public void aPushWithoutAnIdShowsNothingAndOneWithoutAUrlHasNoTapTarget() throws Exception {
        registerGuest();
        // No await is needed: receive already idled the looper, and a push with no id shows
        // nothing.
        receive(null, "No id", "wedsocial://weddings/1/photos/1");
        assertTrue(notifications().isEmpty());

        receive("103", "Welcome to the wedding", null);
        await(() -> notifications().size() == 1);
        // A push without a url still shows, but with no content intent.
        assertNull(notifications().get(0).contentIntent);
    }

    @Test
    public void opensAnswered5xxAreKeptUntilTheServerTakesThem() throws Exception {
        registerGuest();
        // A second HTTPS server on a free loopback port reads each request body, answers 503 and
        // counts the answers.
        HttpsServer failing = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        final AtomicInteger answered = new AtomicInteger();
        failing.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        failing.start();
        try {
            // A second client whose server host is the failing server, so its open gets the 503.
            Push busy = new Push.Builder(app)
                    .setSenderId("YOUR_GCM_SENDER_ID")
                    .setPartnerKey("YOUR_PUSH_PARTNER_KEY")
                    .setPartnerSalt("YOUR_PUSH_PARTNER_SALT")
                    .setPushApplicationKey("YOUR_PUSH_APPLICATION_KEY")
                    .setServerHost("localhost:" + failing.getAddress().getPort())
                    .build();
            Bundle data = new Bundle();
            data.putString("i", "104");
            // The open carries only the push id, 104.
            busy.recordPushOpen(new PushNotification(data));
            await(() -> answered.get() == 1);
            // The extra 200 ms gives the client time to drop the open after the 503; it must still
            // be stored.
            Thread.sleep(200);
            assertEquals(1, storedOpens());
        } finally {
            failing.stop(0);
        }

        // The test expects the main client, pointed at the working server, to send the stored open
        // here. The stored count must reach 0, and the server's first open row names item 104.
        push.ensureRegistrationIsValid();
        await(() -> storedOpens() == 0);
        assertEquals(104, ((Number) server.table("opens").get(0).get("push_item_id")).intValue());
    }

    private int storedOpens() {
        // A fresh data source just for counting, closed at once so no database handle stays open.
        PushOpensDataSource opens = new PushOpensDataSource(app);
        int count = opens.loadOpens().size();
        opens.close();
        return count;
    }
}
