package com.melviria.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * A broadcast receiver that displays a push notification when it receives one.
 */
public abstract class PushReceiver extends WakefulBroadcastReceiver {
  private GoogleCloudMessaging gcm;
  private NotificationManager notificationManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Set before the empty-extras check, so getNotificationManager is non-null after any onReceive
    // call, even one that returns early.
    notificationManager = (NotificationManager)
        context.getSystemService(Context.NOTIFICATION_SERVICE);
    Bundle bundle = intent.getExtras();
    // Broadcasts without extras are ignored and never reach showNotification.
    if (bundle == null || bundle.isEmpty()) {
      return;
    }
    // message type will be one of GoogleCloudMessaging.MESSAGE_TYPE_*
    String type = getGcm(context).getMessageType(intent);
    // Only messages carrying an "i" extra are shown. Other messages are dropped silently, even
    // though their type was already read.
    if (bundle.containsKey("i")) {
      PushNotification push = new PushNotification(bundle);
      showNotification(context, bundle, type, push);
    }
  }

  /**
   * Gets the GCM associated with the provided context.
   */
  protected GoogleCloudMessaging getGcm(Context context) {
    // Cached per receiver instance, so the context from the first call is the one used.
    if (gcm == null) {
      gcm = GoogleCloudMessaging.getInstance(context);
    }
    return gcm;
  }

  /**
   * After onReceive has been called at least once, the notification
   * manager will not be null.
   *
   * @return the notification manager
   */
  protected NotificationManager getNotificationManager() {
    return notificationManager;
  }

  /**
   * Displays a notification with the given arguments. This should be
   * implemented in subclasses.
   *
   * @param context  the broadcast receiver's context
   * @param data     the extras of the received intent
   * @param type     the type of notification this is (one of the
   *                 {@code GoogleCloudMessaging.MESSAGE_TYPE_*} constants)
   * @param push     the push notification to show
   */
  public abstract void showNotification(Context context, Bundle data,
      String type, PushNotification push);
}
