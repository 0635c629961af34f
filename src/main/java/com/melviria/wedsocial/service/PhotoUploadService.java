/*
 * Uploads one queued photo per intent. It asks the server for upload parameters, posts the file as
 * a multipart form to the returned URL, confirms completion with the server, and adds the caption
 * as a comment. Progress shows as an ongoing notification, and each queue-item change is broadcast
 * locally so screens can refresh. As an IntentService it handles intents one at a time on a worker
 * thread and stops when none remain. onCreate takes a partial wake lock that onDestroy releases,
 * and after WiFi auto-uploads with nothing left pending, onDestroy posts an all-done notification
 * and drops the connectivity receiver.
 */
package com.melviria.wedsocial.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.PendingPhotosActivity;
import com.melviria.wedsocial.activity.WeddingActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.ImageQueue;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.event.net.UploadCompletedEvent;
import com.melviria.wedsocial.event.net.UploadRequestEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;
import com.melviria.wedsocial.util.ConnectionInterruptThread;
import com.melviria.wedsocial.util.HttpUtils;
import com.melviria.wedsocial.util.IntentUtils;

import org.apache.http.HttpStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PhotoUploadService extends IntentService {

    // This variable is never reset to 0, because it provides
    // a unique id for each upload failure notification while
    // the app is running
    private static int failureNotificationId = 0;

    // Upload the photo specified by this QueueItem id
    public static final String EXTRA_QUEUE_ITEM_ID = PhotoUploadService.class.getName() + ".queueItemId";

    // Upload photo as a wifi autoupload
    public static final String EXTRA_WIFI_AUTO_UPLOAD = PhotoUploadService.class.getName() + ".wifiAutoUpload";

    // The StreamImage associated with this photo upload. The associated image will be updated
    // to indicate that the upload has been completed, or failed
    private static final String EXTRA_STREAM_IMAGE_ID = PhotoUploadService.class.getName() + ".streamImageId";

    /**
     * Put on the completed-uploads notification's intent for WeddingActivity, with the wedding of
     * the last queue item this service loaded.
     */
    public static final String EXTRA_WEDDING_ID = PhotoUploadService.class.getName() + ".weddingId";

    /**
     * Sent locally each time a queue item's in-progress or success state is saved, carrying its id
     * under EXTRA_QUEUE_ITEM_ID.
     */
    public static final String ACTION_QUEUE_ITEM_UPDATE = PhotoUploadService.class.getName() + ".ACTION_QUEUE_ITEM_UPDATE";

    /**
     * Sent on service creation and destruction so listeners can tell whether an upload run is
     * active.
     */
    public static final String ACTION_SERVICE_CREATED = PhotoUploadService.class.getName() + ".ACTION_SERVICE_CREATED";

    public static final String ACTION_SERVICE_DESTROYED = PhotoUploadService.class.getName() + ".ACTION_SERVICE_DESTROYED";

    /**
     * Short time format used for the "taken at" text in notifications.
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    private NotificationManager notificationManager;
    private WakeLock wakeLock;
    /**
     * Holds the value from the most recent intent; onDestroy reads it to decide on the completed
     * notification.
     */
    private boolean wifiAutoUpload;

    /**
     * Wedding of the last item loaded; stays 0 until an item is found.
     */
    private long weddingId = 0;

    /**
     * Searches the system's list of running services for this class's name; Integer.MAX_VALUE asks
     * for every entry, and a null list or no match gives false.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String serviceClass = PhotoUploadService.class.getName();
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if (serviceClass.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The shorter overloads fill in defaults: not a WiFi auto-upload, and stream image id 0, which
     * onHandleIntent treats as no linked image.
     */
    public static void startUpload(Context context, QueueItem queueItem) {
        startUpload(context, queueItem, false, 0);
    }

    public static void startUpload(Context context, QueueItem queueItem, boolean wifiAutoUpload) {
        startUpload(context, queueItem, wifiAutoUpload, 0);
    }

    public static void startUpload(Context context, QueueItem queueItem, long streamImageId) {
        startUpload(context, queueItem, false, streamImageId);
    }

    /**
     * An item id of 0 makes onHandleIntent return without doing any work.
     */
    public static void startUpload(Context context, QueueItem queueItem, boolean wifiAutoUpload, long streamImageId) {
        Intent intent = new Intent(context, PhotoUploadService.class);
        intent.putExtra(EXTRA_QUEUE_ITEM_ID, queueItem.getId());
        intent.putExtra(EXTRA_WIFI_AUTO_UPLOAD, wifiAutoUpload);
        intent.putExtra(EXTRA_STREAM_IMAGE_ID, streamImageId);
        context.startService(intent);
    }

    public PhotoUploadService() {
        super("PhotoUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Used for the progress, failure and completion notifications.
        notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SERVICE_CREATED));
        ComponentName service = new ComponentName(getPackageName(), PhotoUploadService.class.getName());
        wakeLock = ((PowerManager)getApplication().getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + service.flattenToShortString());
        // Not reference counted, so the single release in onDestroy frees it fully.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(1000*60*60); // Enforce an hour timeout
    }

    @Override
    public void onDestroy() {

        // Removes the ongoing progress notification, which the user cannot dismiss.
        notificationManager.cancel(R.id.uploading_photo_notification_id);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SERVICE_DESTROYED));

        // wifiAutoUpload reflects only the last handled intent, and allUploadsComplete reads every
        // wedding's queue from the database.
        if (wifiAutoUpload && allUploadsComplete()) {
            Notification notification = buildCompletedNotification();
            notificationManager.notify(R.id.uploads_complete_notification_id, notification);
            // All uploads have completed -- unregister the connectivity change receiver
            ConnectivityChangeReceiver.unregister(getApplicationContext());
        }

        super.onDestroy();

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Read before the id check, so even an intent without an item id updates this flag.
        wifiAutoUpload = intent.getBooleanExtra(EXTRA_WIFI_AUTO_UPLOAD, false);

        long queueItemId = intent.getLongExtra(EXTRA_QUEUE_ITEM_ID, 0);
        // 0 is the default when the extra is missing, so such intents do nothing.
        if (queueItemId == 0) {
            return;
        }

        long streamImageId = intent.getLongExtra(EXTRA_STREAM_IMAGE_ID, 0);

        StreamImage streamImage = null;
        // 0 means no linked image; then no image row is updated and no feed event is posted.
        if (streamImageId != 0) {
            streamImage = DbHelper.getDaoSession(this)
                .getStreamImageDao()
                .load(streamImageId);
        }

        QueueItem queueItem = DbHelper.getDaoSession(this)
            .getQueueItemDao()
            .load(queueItemId);

        // load returns null when no row has this id, and the intent is then dropped.
        if ( queueItem == null)
            return;
        weddingId = queueItem.getWeddingId();

        // Waits 200 ms before showing progress; an interrupt is ignored and the work goes on.
        try{Thread.sleep(200);} catch (InterruptedException e){
            // Ignored
        }

        // Always uses the same fixed id, so each new item's progress notification replaces the
        // previous one.
        Notification notification = buildProgressNotification(queueItem);
        notificationManager.notify(R.id.uploading_photo_notification_id, notification);
        // Saved and broadcast before the upload so lists show the item as in progress; it is
        // cleared at the end whether or not the upload failed.
        queueItem.setInProgress(true);
        queueItem.update();
        broadcastQueueItemUpdate(queueItem);
        File file = new File(queueItem.getImageLocation());

        boolean hadError = false;
        String errorMessage = null;

        try {
            // The time the item was queued, in milliseconds, is sent to both the request and the
            // completion call, so the server can match them.
            UploadRequestEvent requestEvent = requestUpload(queueItem.getTimeUploaded().getTime(), queueItem.getWeddingId());
            if (requestEvent.isHttpSuccess()) {
                // A false from uploadFile, including when required fields are missing, counts as
                // an error with no message, so the failure notification falls back to the photo
                // time.
                hadError = !uploadFile(file, requestEvent.getParams());
                if (!hadError) {

                    UploadCompletedEvent uploadDoneEvent = completeUpload(queueItem.getTimeUploaded().getTime(), queueItem.getWeddingId());
                    hadError = !uploadDoneEvent.isHttpSuccess();

                    if (!hadError) {
                        // Server id of the uploaded photo, stored on the linked image and used to
                        // attach the caption.
                        long uploadId = uploadDoneEvent.getUploadId();

                        if ( streamImage != null ) {
                            streamImage.setServerId(uploadId);
                            streamImage.update();
                        }

                        // An empty caption still counts as present; only null skips the comment.
                        boolean hasCaption = queueItem.getCaption() != null;

                        // Add the photo caption if uploaded successfully.
                        if (hasCaption) {
                            updatePhotoCaption(queueItem.getWeddingId(), uploadId, queueItem.getCaption());
                        }

                    }
                }
            } else {
                // The only path that sets a message; other failures leave it null.
                errorMessage =  "There was an error connecting to the server. Please try again later.";
                hadError = true;
            }
        } catch (IOException e) {
            // An IOException from any network step, the caption comment included, marks the upload
            // as failed with no message.
            hadError = true;
        }

        if ( hadError ) {
            // WiFi auto-uploads fail without notifying the user.
            if ( ! wifiAutoUpload ) {
                // Raised before use, so the first failure gets id 1, and each failure gets its own
                // notification instead of replacing the last one.
                failureNotificationId++;

                Notification failureNotification = buildFailureNotification(queueItem, errorMessage);
                notificationManager.notify(failureNotificationId, failureNotification);
            }
        }
        else {
            // Mark the item as uploaded rather than deleting it
            queueItem.setWasSuccessful(true);
        }

        // Image rows are saved, and a feed refresh is posted, only when the intent named an image.
        if (streamImage != null) {
            // Update the StreamImage upload state
            if (hadError) {
                streamImage.update();
            } else {
                streamImage.setIsUploading(false);
                streamImage.update();
            }
            // A feed event built here with status 200 is posted on the main thread so listeners
            // refresh the feed for the image's wedding.
            CustomBus.getInstance().postOnMainThread(new GetGuestFeedEvent(
                    HttpStatus.SC_OK,
                    streamImage.getWeddingId(),
                    false
            ));
        }

        // Runs once the item has loaded, saving the success flag set above together with
        // in-progress false.
        queueItem.setInProgress(false);
        queueItem.update();
        broadcastQueueItemUpdate(queueItem);

    }

    /**
     * Carries only the item id, not its state.
     */
    private void broadcastQueueItemUpdate(QueueItem item) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(ACTION_QUEUE_ITEM_UPDATE)
                                .putExtra(EXTRA_QUEUE_ITEM_ID, item.getId())
                );
    }

    /**
     * Request appropriate upload params
     * @param timeMillis The UNIX time used to identify the upload request
     * @param weddingId The wedding associated with the upload
     */
    private UploadRequestEvent requestUpload(long timeMillis, long weddingId) {

        // The returned event's params feed uploadFile, and its HTTP status decides whether the
        // file is sent at all.
        return NetManager.getInstance().uploadRequest(
                Preferences.getGuestId(this),
                weddingId,
                timeMillis
        );

    }

    /**
     * Confirm a successful upload completion
     * @param timeMillis The UNIX time used to identify the upload request
     * @param weddingId The wedding to which the upload was sent
     * @throws IOException
     */
    private UploadCompletedEvent completeUpload(long timeMillis, long weddingId) throws IOException {

        return NetManager.getInstance().uploadCompleted(
                Preferences.getGuestId(this),
                weddingId,
                timeMillis
        );

    }

    /**
     * Adds the caption as a comment on the uploaded photo.
     */
    private void updatePhotoCaption(long weddingId, long uploadId, String caption) throws IOException {
        // The reply is not checked; only an IOException affects the outcome.
        NetManager.getInstance().addComment(
                weddingId,
                uploadId,
                Preferences.getGuestId(this),
                caption
        );
    }

    /**
     * @return true if the server accepted the upload, false if parameters are missing or the upload failed
     */
    private boolean uploadFile(File file, Map<String, String> params) throws IOException {

        boolean success = false;

        if ( hasUploadFields(params) ) { // Don't even try uploading if there are missing parameters.
        // Get a URLConnection for the URL.
            HttpsURLConnection connection = null;
            try {
                connection = (HttpsURLConnection) HttpInstrumentation.openConnection(new URL("https://" + params.get("url")).openConnection());

                // Allow Inputs
                connection.setDoInput(true);

                // Allow Outputs
                connection.setDoOutput(true);

                // Don't use a cached copy.
                connection.setUseCaches(false);

                // Use a post method.
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");

                // 15 s allowed to connect and 60 s for each read.
                connection.setConnectTimeout(15000); //ConnectTimeout milliSeconds
                connection.setReadTimeout(60000); //ReadTimeout milliSeconds

                Multipart multipart = buildMultipart(file, params);
                Map<String, String> map = multipart.getHeaders();

                // Length and type come from the multipart builder, so they match the body written
                // below, boundary included.
                connection.setRequestProperty("Content-Length", map.get("Content-Length"));
                connection.setRequestProperty("Content-Type", map.get("Content-Type"));

                ConnectionInterruptThread interruptThread = new ConnectionInterruptThread(connection);
                interruptThread.start();

                OutputStream out = null;
                try {
                    out = new BufferedOutputStream(connection.getOutputStream());
                    multipart.writeBodyTo(out);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

                InputStream in;

                // The response body is opened and closed unread; only the status code decides the
                // result.
                if (HttpUtils.isSuccessCode(connection.getResponseCode())) {
                    in = connection.getInputStream();
                } else {
                    in = connection.getErrorStream();
                }

                in = new BufferedInputStream(in);
                in.close();

                success = HttpUtils.isSuccessCode(connection.getResponseCode());

            } finally {
                // Disconnect runs even when writing or reading throws, and the IOException still
                // reaches onHandleIntent.
                if (connection != null) connection.disconnect();
            }
        }
        return success;
    }


    /**
     * Example: formDataHeader("key") gives form-data; name="key".
     */
    private static String formDataHeader(String filename) {
        return "form-data; name=\"" + filename + "\"";
    }

    /**
     * Builds a form multipart body from the five fields returned by the server, then three fixed
     * fields, then the JPEG file as the last part, named with the server's filename param.
     */
    private static Multipart buildMultipart(File file, Map<String, String> params) {

        return new Multipart.Builder()
                .type(Multipart.Type.FORM)
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("AWSAccessKeyId"))
                                .body(params.get("AWSAccessKeyId"))
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("key"))
                                .body(params.get("key"))
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("policy"))
                                .body(params.get("policy"))
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("signature"))
                                .body(params.get("signature"))
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("acl"))
                                .body(params.get("acl"))
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("success_action_status"))
                                .body("204")
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("Content-Type"))
                                .body("image/jpeg")
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition(formDataHeader("utf8"))
                                .body("\u2713")
                                .build()
                )
                .addPart(new Part.Builder()
                                .contentDisposition("form-data; name=\"file\"; filename=\"" + params.get("filename") + "\"")
                                .contentType("image/jpeg")
                                .body(file)
                                .build()
                )
                .build();

    }

    /**
     * Checks only that the keys exist; a key mapped to an empty value passes.
     */
    private static boolean hasUploadFields(Map<String, String> params) {
        return params.containsKey("AWSAccessKeyId")
                && params.containsKey("key")
                && params.containsKey("policy")
                && params.containsKey("signature")
                && params.containsKey("acl");
    }


    /**
     * Shows an indeterminate bar (max 0, progress 0); tapping opens the pending photos list for
     * the item's wedding, and the text shows when the photo was taken, or when it was queued if no
     * taken time is set.
     */
    private Notification buildProgressNotification(QueueItem item) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        String title = getString(R.string.uploading_photo_title);
        Intent intent = new Intent(this, PendingPhotosActivity.class)
                .putExtra(PendingPhotosActivity.WEDDING_ID_EXTRA, item.getWeddingId());
        Date date = (item.getTimeTaken() == null) ? item.getTimeUploaded() : item.getTimeTaken();
        builder
                .setContentTitle(title)
                .setTicker(title)
                .setContentIntent(IntentUtils.createPendingActivity(this, intent))
                .setContentText(getString(R.string.taken_at) + " " + timeFormat.format(date))
                .setSmallIcon(R.drawable.ic_stat_marriage)
                .setProgress(0, 0, true)
                .setPriority(Notification.PRIORITY_HIGH) // Always shown
                .setAutoCancel(false) // User can't dismiss this
                .setOngoing(true); // User can't dismiss this

        return builder.build();
    }

    private Notification buildFailureNotification(QueueItem item, String errorMessage) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        Intent intent = new Intent(this, PendingPhotosActivity.class)
                .putExtra(PendingPhotosActivity.WEDDING_ID_EXTRA, item.getWeddingId());

        // This braceless if wraps the whole if/else below, so the time fallback applies only when
        // no server message was given.
        if ( errorMessage == null )
            if (item.getTimeTaken() != null ) {
                errorMessage = getString(R.string.taken_at) + " " + timeFormat.format(item.getTimeTaken());
            }
            else {
                errorMessage = getString(R.string.taken_at) + " " + timeFormat.format(item.getTimeUploaded());
            }

        builder.setContentTitle(getString(R.string.upload_failure_title))
                .setTicker(getString(R.string.upload_failure_ticker))
                .setContentIntent(IntentUtils.createPendingActivity(this, intent))
                .setContentText(errorMessage)
                .setSmallIcon(R.drawable.ic_stat_marriage)
                .setAutoCancel(true); // User can dismiss this

        return builder.build();
    }

    /**
     * Loads every wedding and its image queue; gives false if any item lacks the success flag, and
     * true when there are no weddings or no items.
     */
    private boolean allUploadsComplete() {

        boolean allComplete = true;
        List<Wedding> weddings = DbHelper
                .getDaoSession(this)
                .getWeddingDao()
                .loadAll();

        for (Wedding wedding : weddings) {
            ImageQueue imageQueue = new ImageQueue(this, wedding.getId());
            imageQueue.reload();
            for (QueueItem item : imageQueue.getQueueItems()) {
                if (!item.isWasSuccessful()) {
                    allComplete = false;
                }
            }
        }

        return allComplete;
    }

    private Notification buildCompletedNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Opens the wedding screen for the wedding of the last item handled, removing activities
        // above it.
        Intent intent = new Intent(this, WeddingActivity.class);

        // Clear any tasks above the activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(EXTRA_WEDDING_ID, weddingId);

        builder.setContentTitle(getString(R.string.uploads_complete_title))
                .setTicker(getString(R.string.uploads_complete_ticker))
                .setContentIntent(IntentUtils.createPendingActivity(this, intent))
                .setSmallIcon(R.drawable.ic_stat_marriage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.uploads_complete_body)))
                .setAutoCancel(true); // User can dismiss this

        return builder.build();
    }
}
