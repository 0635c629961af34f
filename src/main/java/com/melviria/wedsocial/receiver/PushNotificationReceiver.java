/*
 * Turns incoming push messages into system notifications, but only while a guest id is stored and
 * push is registered. showNotification saves the context and message in fields. It then posts
 * either a one-line notification or, when the message's intent points at a photo, a grouped inbox
 * notification keyed by that photo's server id. Grouping state sits in two static maps shared by
 * all instances, so later messages for the same photo replace the earlier notification. Every post
 * goes through postNotification, which also advances the static id counter.
 */
package com.melviria.wedsocial.receiver;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melviria.push.Push;
import com.melviria.push.PushNotification;
import com.melviria.push.PushReceiver;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;
import com.melviria.wedsocial.util.IntentUtils;
import com.melviria.wedsocial.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class receives notifications and displays them in the notification area.
 * In some cases, we group notifications for the same photo together.
 */
public class PushNotificationReceiver extends PushReceiver {

    /**
     * Maps a photo's server id, kept as text, to the notification id it was first posted under;
     * nothing here removes entries.
     */
    public static Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Lines collected per photo and shown together in the inbox style; the stored list is changed
     * in place on each new message.
     */
    public static Map<String, List<String>> pendingLines = new HashMap<>();
    
    /**
     * Id for the next new notification; it starts at a resource id value and goes up by one after
     * each post.
     */
    private static int nextNotificationId = R.id.push_notification_id;

    private Context context;
    private PushNotification notification;
    private int currentNotificationId;

    /**
     * Handled only when a guest id is stored and push is registered. Types other than
     * GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE are ignored.
     */
    @Override
    public void showNotification(Context context, Bundle extras, String type, PushNotification notification) {
        // Ignore notifications if the user isn't logged in
        if(Preferences.getGuestId(context) > 0 && Push.getInstance().isRegistered()) {
            this.context = context;
            this.notification = notification;
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(type)) {

                // Stays empty when parsing throws, so a bad or missing link falls back to a
                // single-line notification instead of failing.
                String[] parts = {};

                try {
                    parts = StringUtils.parseWeddingPhotoUri(notification.createIntent().getDataString());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // Default id for this message; the grouped path swaps in the stored id when the
                // photo already has a notification.
                currentNotificationId = nextNotificationId;

                if (parts.length <= 1) {
                    // Single-message notifications
                    postSingleLine(notification.getMessage());
                } else {
                    // Notifications pertaining to the same photo get grouped together
                    postGroupedNotification(parts[1], notification.getMessage());
                }
            }
        }
    }

    private void postGroupedNotification(String serverId, final String message) {
        // Finds the local copy of the photo by server id; Long.valueOf throws on non-numeric text,
        // and a null result skips the picture.
        StreamImage image = getDaoSession()
                .getStreamImageDao()
                .queryBuilder()
                .where(StreamImageDao.Properties.ServerId.eq(Long.valueOf(serverId)))
                .unique();

        final List<String> lines;
        // Example: the first message for photo 42 stores id N and a new list; a second message for
        // 42 reuses N with two lines, so notification N is replaced instead of a new one being
        // added.
        if (notificationIds.containsKey(serverId)) {

            currentNotificationId = notificationIds.get(serverId);
            lines = pendingLines.get(serverId);

        } else {

            notificationIds.put(serverId, nextNotificationId);
            lines = new ArrayList<>();
            pendingLines.put(serverId, lines);

        }

        lines.add(message);

        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (String line : lines) {
            inboxStyle.addLine(line);
        }

        // Only the first message for a photo is shown as a big picture; once lines pile up, the
        // inbox style lists them all. Photos saved on the device are loaded with a file scheme
        // prefix.
        if (image != null && lines.size() == 1) {
            String imageUrl = image.getSavedLocally() ? "file://" + image.getUrl() : image.getUrl();
            ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Runs after the image loads, possibly after showNotification has returned. It
                    // reads context, notification and currentNotificationId as they are at that
                    // moment.
                    postBigPicture(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the image can't be loaded, the notification is still posted, as an inbox
                    // list.
                    postNotification(inboxStyle);
                }
            });
        } else {
            postNotification(inboxStyle);
        }
    }

    private void postSingleLine(String message) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);

        postNotification(inboxStyle);

    }

    /**
     * Shows the app name as the title and the current message as the summary under the picture.
     */
    private void postBigPicture(Bitmap image) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(image)
                .setBigContentTitle( context.getString( R.string.app_name ))
                .setSummaryText(notification.getMessage());

        postNotification(bigPictureStyle);
    }

    private void postNotification(NotificationCompat.Style style) {

        String title = context.getString(R.string.app_name);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setDefaults( NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE )
                        .setSmallIcon(R.drawable.ic_stat_marriage)
                        .setContentTitle(title)
                        .setStyle(style)
                        .setContentText(notification.getMessage())
                        .setTicker(notification.getMessage())
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setLights(context.getResources().getColor(R.color.gcmTabTint), 4, 4)
                ;

        // Only actionable messages open an activity when tapped.
        if (notification.isActionable()) {
            builder.setContentIntent(IntentUtils.createPendingActivity(context, notification.createIntent()));
        }
        if (notification.isPlaySound()) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Posting under an existing id replaces that notification, and setOnlyAlertOnce keeps the
        // replacement from alerting again.
        getNotificationManager().notify(currentNotificationId, builder.build());
        // Goes up even when a stored grouped id was reused, so the ids given to new notifications
        // keep moving forward.
        nextNotificationId++;
    }

    private DaoSession getDaoSession() {
        return DbHelper.getDaoSession(context);
    }

}
