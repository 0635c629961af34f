/*
 * Robolectric tests run NetManager calls against an ApiServer that setUp starts and tearDown
 * stops, under NetApplication. A Recorder registered on CustomBus collects the events the calls
 * post, and await runs the main looper until one of the wanted type arrives. The tests then check
 * the event's status and sub codes and read the DaoSession to see what was stored. uploadRequest
 * and uploadCompleted hand back their event directly. The push and v3 checks send raw okhttp
 * requests to ServerConstants.apiHost.
 */
package com.melviria.wedsocial.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.EventDao;
import com.melviria.wedsocial.dao.HotelDao;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.AddCommentEvent;
import com.melviria.wedsocial.event.net.AddLikeEvent;
import com.melviria.wedsocial.event.net.AddWeddingEvent;
import com.melviria.wedsocial.event.net.CreateMelviRiaUserEvent;
import com.melviria.wedsocial.event.net.CreateWeddingUrlEvent;
import com.melviria.wedsocial.event.net.GetCommentsEvent;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.event.net.GetWeddingsEvent;
import com.melviria.wedsocial.event.net.JoinApplicationAsWeddingUserEvent;
import com.melviria.wedsocial.event.net.JoinApplicationEvent;
import com.melviria.wedsocial.event.net.NetEvent;
import com.melviria.wedsocial.event.net.SetWeddingDateEvent;
import com.melviria.wedsocial.event.net.UploadCompletedEvent;
import com.melviria.wedsocial.event.net.UploadRequestEvent;
import com.melviria.wedsocial.util.MultiTracker;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * The network layer against the API stand-in, called the way the app's screens call NetManager:
 * each event comes back on the bus and the converters have stored the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetManagerTest.NetApplication.class)
public class NetManagerTest {

    /** The app's Application with only the start-up steps the network layer needs. */
    public static class NetApplication extends com.melviria.wedsocial.Application {
        @Override
        public void onCreate() {
            DbHelper.initDatabase(this);
            NetManager.init(this);
            MultiTracker.init(this);
        }
    }

    /** Collects what the bus delivers, as the screens' subscribers do. */
    public static class Recorder {
        /**
         * Shared with await, which removes each event it returns, so a second await for the same
         * type needs a new delivery. Events of other types stay queued.
         */
        final List<NetEvent> events = new ArrayList<NetEvent>();

        /**
         * There is one handler per event type the tests wait for, and each handler only appends to
         * events.
         */
        @Subscribe public void on(JoinApplicationEvent e) { events.add(e); }
        @Subscribe public void on(JoinApplicationAsWeddingUserEvent e) { events.add(e); }
        @Subscribe public void on(GetWeddingsEvent e) { events.add(e); }
        @Subscribe public void on(GetWeddingEvent e) { events.add(e); }
        @Subscribe public void on(GetGuestFeedEvent e) { events.add(e); }
        @Subscribe public void on(GetCommentsEvent e) { events.add(e); }
        @Subscribe public void on(AddWeddingEvent e) { events.add(e); }
        @Subscribe public void on(AddCommentEvent e) { events.add(e); }
        @Subscribe public void on(AddLikeEvent e) { events.add(e); }
        @Subscribe public void on(GetNotificationsEvent e) { events.add(e); }
        @Subscribe public void on(CreateMelviRiaUserEvent e) { events.add(e); }
        @Subscribe public void on(SetWeddingDateEvent e) { events.add(e); }
        @Subscribe public void on(CreateWeddingUrlEvent e) { events.add(e); }
    }

    private ApiServer server;
    private Recorder recorder;
    private NetManager net;
    private DaoSession db;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so table edits from one test do not reach another.
        server = ApiServer.start();
        recorder = new Recorder();
        // Registered before any call so no event posted during the test is missed.
        CustomBus.getInstance().register(recorder);
        net = NetManager.getInstance();
        // The same DAO session the app stores answers in, read directly to check what was stored.
        db = DbHelper.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Unregistered so later posts on the bus no longer reach this recorder.
        CustomBus.getInstance().unregister(recorder);
        server.stop();
    }

    /** Runs the main looper until the bus has delivered an event of this type. */
    private <T extends NetEvent> T await(Class<T> type) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, so a wait gives up after
        // roughly 10 s plus the work done. Each round runs whatever is queued on the main looper
        // before the list is checked.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (NetEvent event : recorder.events) {
                if (type.isInstance(event)) {
                    // Removing inside the for-each throws no ConcurrentModificationException
                    // because the method returns at once. The first matching event in arrival
                    // order is the one taken.
                    recorder.events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " arrived");
    }

    /**
     * Joins, asserts that the call succeeded, and returns the guest id the join stored in
     * Preferences.
     */
    private long joinAsGuest(String email, String first, String last) throws Exception {
        net.joinApplication(email, first, last);
        assertTrue(await(JoinApplicationEvent.class).isHttpSuccess());
        return Preferences.getGuestId(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getsAreStoredByTheConverters() throws Exception {
        long guestId = joinAsGuest("dora@example.org", "Dora", "Evans");
        // The newly joined guest gets id 4 from the server.
        assertEquals(4, guestId);

        net.getWeddings(guestId);
        assertTrue(await(GetWeddingsEvent.class).isHttpSuccess());
        Wedding wedding = db.getWeddingDao().load(1L);
        assertEquals("Anna & Erik", wedding.getTitle());
        assertEquals("annaerik", wedding.getWeddingCode());
        // Image URLs point back at the local server, and wedding 2's password is stored with the
        // wedding.
        assertTrue(wedding.getImageUrl().startsWith("http://localhost:"));
        assertEquals("garden", db.getWeddingDao().load(2L).getPassword());

        net.getWedding(1);
        assertTrue(await(GetWeddingEvent.class).isHttpSuccess());
        // One wedding fetch stores its events and hotels, two of each for wedding 1.
        assertEquals(2, db.getEventDao().queryBuilder().where(EventDao.Properties.WeddingId.eq(1L)).count());
        assertEquals(2, db.getHotelDao().queryBuilder().where(HotelDao.Properties.WeddingId.eq(1L)).count());

        net.getGuestFeed(1, 480, false);
        GetGuestFeedEvent feed = await(GetGuestFeedEvent.class);
        assertTrue(feed.isHttpSuccess());
        assertEquals(1, feed.getWeddingId());
        StreamImage photo = db.getStreamImageDao().queryBuilder().where(StreamImageDao.Properties.ServerId.eq(1L)).unique();
        assertEquals(1, (int) photo.getTotalLikes());
        assertEquals("Ben", photo.getFirstName());
        // The feed stores all three photos of wedding 1. Photo 1 keeps its like count, its
        // uploader's first name and a file URL on the server's https port.
        assertTrue(photo.getUrl().startsWith("https://localhost:" + server.getPort() + "/files/"));
        assertEquals(3, db.getStreamImageDao().queryBuilder().where(StreamImageDao.Properties.WeddingId.eq(1L)).count());

        // getComments takes the wedding id, the photo's local row id and its server id, and the
        // event reports the server id.
        net.getComments(1, photo.getId(), 1);
        GetCommentsEvent comments = await(GetCommentsEvent.class);
        assertEquals(1, comments.getServerImageId());
        assertEquals("What a lovely moment!", db.getCommentDao().loadAll().get(0).getMessage());
    }

    @Test
    public void aWeddingWhoseInstagramAccountHasNoIdIsStillRefreshed() throws Exception {
        net.getWeddings(joinAsGuest("dora@example.org", "Dora", "Evans"));
        await(GetWeddingsEvent.class);
        // The title is changed on the server, and an account row with no id is attached to wedding
        // 1, before the refresh.
        server.table("weddings").get(0).put("title", "Anna & Erik Berg");
        Map<String, Object> account = new java.util.HashMap<String, Object>();
        account.put("wedding_id", 1);
        server.table("instagram").add(account);

        net.getWedding(1);
        assertTrue(await(GetWeddingEvent.class).isHttpSuccess());
        // Clearing the identity scopes makes load read the row from the database rather than
        // return the cached entity, so the new title proves the refresh stored it.
        db.clearAllIdentityScopes();
        assertEquals("Anna & Erik Berg", db.getWeddingDao().load(1L).getTitle());
    }

    @Test
    public void joiningByCodeHandsOnTheApisErrorCodes() throws Exception {
        long guestId = joinAsGuest("ben@example.org", "Ben", "Cole");

        // The API's sub codes are passed through as they come: 500 for an unknown code, 501 when a
        // password is needed, and 504 and 508 for the last two codes tried. isEnabled separates
        // the password cases: it is false when none was sent and true when a wrong one was.
        net.addWedding(guestId, "nosuchwedding");
        AddWeddingEvent unknown = await(AddWeddingEvent.class);
        assertEquals(417, unknown.getStatusCode());
        assertEquals(500, unknown.getSubCode());

        net.addWedding(guestId, "carlasam");
        AddWeddingEvent needsPassword = await(AddWeddingEvent.class);
        assertEquals(501, needsPassword.getSubCode());
        assertFalse(needsPassword.isEnabled());

        net.addWeddingWithPassword(guestId, "carlasam", "roses");
        AddWeddingEvent wrongPassword = await(AddWeddingEvent.class);
        assertEquals(417, wrongPassword.getStatusCode());
        assertEquals(501, wrongPassword.getSubCode());
        assertTrue(wrongPassword.isEnabled());

        net.addWedding(guestId, "quietday");
        assertEquals(504, await(AddWeddingEvent.class).getSubCode());
        net.addWedding(guestId, "not a code");
        assertEquals(508, await(AddWeddingEvent.class).getSubCode());

        // A code in mixed case with the right password still joins wedding 2. The wedding is
        // stored with its one event, and a members row is added for guest 2 and wedding 2.
        net.addWeddingWithPassword(guestId, "CarlaSam", "garden");
        AddWeddingEvent joined = await(AddWeddingEvent.class);
        assertTrue(joined.isHttpSuccess());
        assertEquals(2, joined.getWeddingId());
        assertEquals("Carla & Sam", db.getWeddingDao().load(2L).getTitle());
        assertEquals(1, db.getEventDao().queryBuilder().where(EventDao.Properties.WeddingId.eq(2L)).count());
        // Ids are compared as strings, so the match holds whether the server stored them as
        // Integer or Long.
        assertNotNull(server.table("members").stream()
                .filter(m -> String.valueOf(m.get("guest_id")).equals("2") && String.valueOf(m.get("wedding_id")).equals("2"))
                .findFirst().orElse(null));
    }

    @Test
    public void coupleAccountGoesThroughTheAuthenticatedV3Api() throws Exception {
        net.createMelviRiaUser("nina@example.org", "secret12", "Nina", "Ford");
        CreateMelviRiaUserEvent created = await(CreateMelviRiaUserEvent.class);
        assertTrue(created.isHttpSuccess());
        String userId = created.getUserId();

        net.createMelviRiaUser("nina@example.org", "other123", "Nina", "Ford");
        CreateMelviRiaUserEvent duplicate = await(CreateMelviRiaUserEvent.class);
        // Reusing an email returns 400 with sub code 41 and the server's message.
        assertEquals(400, duplicate.getStatusCode());
        assertEquals(41, duplicate.getSubCode());
        assertEquals("parameter email_address duplicate", duplicate.getErrorMessage());

        Calendar date = Calendar.getInstance();
        // Calendar.set changes only the year, month and day and keeps the current time of day. The
        // later check formats only the day, so the time does not matter.
        date.set(2027, Calendar.MAY, 8);
        net.setWeddingDate(userId, date.getTimeInMillis());
        assertTrue(await(SetWeddingDateEvent.class).isHttpSuccess());

        net.joinApplicationAsWeddingUser(JoinApplicationAsWeddingUserEvent.SendLocation.FROM_CREATE, "nina@example.org", "secret12");
        assertTrue(await(JoinApplicationAsWeddingUserEvent.class).isHttpSuccess());
        long guestId = Preferences.getGuestId(RuntimeEnvironment.getApplication());
        // Signing in with the couple account stores its user id as the guest id.
        assertEquals(userId, String.valueOf(guestId));

        net.getWeddings(guestId);
        await(GetWeddingsEvent.class);
        Wedding wedding = db.getWeddingDao().loadAll().get(0);
        // The couple's wedding comes back flagged as admin, with the date set earlier.
        assertTrue(wedding.isAdmin());
        assertEquals("2027-05-08", new java.text.SimpleDateFormat("yyyy-MM-dd").format(wedding.getWeddingDate()));

        net.createWeddingUrl(guestId, wedding.getId(), "ninaandtom");
        assertTrue(await(CreateWeddingUrlEvent.class).isHttpSuccess());
        // Cleared again so load reads the stored code, not the cached entity.
        db.clearAllIdentityScopes();
        assertEquals("ninaandtom", db.getWeddingDao().load(wedding.getId()).getWeddingCode());

        // Without the API key the v3 API refuses the request.
        com.squareup.okhttp.Response refused = NetManager.httpClient.newCall(new com.squareup.okhttp.Request.Builder()
                .url("https://" + ServerConstants.apiHost + "/apis/v3/users")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute();
        // The body is closed so the connection is released before the status is checked.
        refused.body().close();
        assertEquals(401, refused.code());
    }

    @Test
    public void uploadFlowAddsThePhotoAndLikesMakeNotifications() throws Exception {
        long ben = joinAsGuest("ben@example.org", "Ben", "Cole");
        long taken = System.currentTimeMillis();
        // uploadRequest answers synchronously. Its params carry the target host, the file name and
        // the signed form fields the POST needs.
        UploadRequestEvent request = net.uploadRequest(ben, 1, taken);
        assertTrue(request.isHttpSuccess());
        Map<String, String> params = request.getParams();

        // The form POST PhotoUploadService makes to the target the answer names.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        Multipart.Builder form = new Multipart.Builder().type(Multipart.Type.FORM);
        // The five signed fields are copied from the answer, then success_action_status asks for a
        // 204 reply. The file part, with the answer's file name and a JPEG type, goes last.
        for (String key : new String[] {"AWSAccessKeyId", "key", "policy", "signature", "acl"}) {
            form.addPart(new Part.Builder().contentDisposition("form-data; name=\"" + key + "\"").body(params.get(key)).build());
        }
        form.addPart(new Part.Builder().contentDisposition("form-data; name=\"success_action_status\"").body("204").build());
        form.addPart(new Part.Builder().contentDisposition("form-data; name=\"file\"; filename=\"" + params.get("filename") + "\"")
                .contentType("image/jpeg").body(jpeg.toByteArray()).build());
        Multipart multipart = form.build();
        // The target is the answer's url with https in front. The multipart Content-Type header
        // carries the boundary the body is written with.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + params.get("url")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", multipart.getHeaders().get("Content-Type"));
        try (OutputStream out = connection.getOutputStream()) {
            multipart.writeBodyTo(out);
        }
        assertEquals(204, connection.getResponseCode());

        // uploadCompleted also returns at once. It gives the server id of the new photo, which the
        // following comment is added to.
        UploadCompletedEvent completed = net.uploadCompleted(ben, 1, taken);
        assertTrue(completed.isHttpSuccess());
        long photoId = completed.getUploadId();
        net.addComment(1, photoId, ben, "First dance!");
        AddCommentEvent caption = await(AddCommentEvent.class);
        assertEquals(1, caption.getWeddingId());
        assertEquals(photoId, caption.getServerImageId());

        net.getGuestFeed(1, 1080, false);
        await(GetGuestFeedEvent.class);
        StreamImage uploaded = db.getStreamImageDao().queryBuilder().where(StreamImageDao.Properties.ServerId.eq(photoId)).unique();
        // The stored aspect ratio is width over height of the uploaded 40 by 30 image, 1.333.
        assertEquals(40f / 30f, uploaded.getAspectRatio(), 0.001f);
        assertEquals(1, (int) uploaded.getTotalComments());

        // Anna likes Ben's new photo; Ben finds it among his notifications.
        net.addLike(1, photoId, uploaded.getId(), 1);
        // addLike gets wedding 1, the photo's server id, its local row id and guest 1 as the
        // liker. The event echoes the server id.
        AddLikeEvent like = await(AddLikeEvent.class);
        assertTrue(like.isHttpSuccess());
        assertEquals(photoId, like.getServerImageId());
        db.clearAllIdentityScopes();
        assertEquals(1, (int) db.getStreamImageDao().load(uploaded.getId()).getTotalLikes());
        net.getNotifications(1, ben);
        assertTrue(await(GetNotificationsEvent.class).isHttpSuccess());
        // The uploader's notifications then hold a like carrying the liker's first name.
        assertEquals("like", db.getNotificationDao().loadAll().get(0).getType());
        assertEquals("Anna", db.getNotificationDao().loadAll().get(0).getFirstName());
    }

    @Test
    public void pushApiChecksTheChecksum() throws Exception {
        // Each push request's checksum is the SHA-256 hex of path, payload and salt, joined in
        // that order. Any other value gets 403.
        String salt = "YOUR_PUSH_PARTNER_SALT";
        String path = "/apis/v4/YOUR_PUSH_PARTNER_KEY/push/app1/push_devices";
        String payload = new JSONObject().put("wedding_guest_id", 2).put("token", "gcm-token").put("unique_device_token", "device-1").toString();
        assertEquals(403, push("POST", path, payload, "0000"));
        assertEquals(201, push("POST", path, payload, sha256(path + payload + salt)));
        Map<String, Object> device = server.table("devices").get(0);
        assertEquals("gcm-token", device.get("token"));

        String devicePath = path + "/" + device.get("id");
        String inactive = new JSONObject().put("active", false).toString();
        assertEquals(200, push("PUT", devicePath, inactive, sha256(devicePath + inactive + salt)));
        // The device map read before the PUT now holds false, so the server changed that row in
        // place.
        assertEquals(Boolean.FALSE, device.get("active"));

        String opensPath = "/apis/v4/YOUR_PUSH_PARTNER_KEY/push/app1/push_item_opens";
        // The open refers to the device by the id the server gave it.
        String open = new JSONObject().put("push_item_id", 9).put("push_device_id", device.get("id")).put("opened_at", "2026-06-13T20:00:00.000+0000").toString();
        assertEquals(201, push("POST", opensPath, open, sha256(opensPath + open + salt)));
        assertEquals(1, server.table("opens").size());
    }

    /** Sends a push API request in the envelope PushNetworkManager builds; returns the status. */
    private int push(String method, String path, String payload, String checksum) throws Exception {
        // The payload goes into the envelope as a JSON string, not a nested object, and the
        // checksum covers that same text.
        String envelope = new JSONObject().put("partner_key", "YOUR_PUSH_PARTNER_KEY").put("payload", payload).put("checksum", checksum).toString();
        com.squareup.okhttp.Response response = NetManager.httpClient.newCall(new com.squareup.okhttp.Request.Builder()
                .url("https://" + ServerConstants.apiHost + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), envelope)).build()).execute();
        response.body().close();
        return response.code();
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits. %02x on a
        // negative byte adds 256, so -1 becomes ff, and the 32-byte digest gives 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
