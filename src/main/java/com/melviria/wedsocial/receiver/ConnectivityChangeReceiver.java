/*
 * Keeps one static receiver instance that reacts to connectivity broadcasts. On a WiFi connection
 * it starts the WiFi upload service as a wakeful service, at most twice until a non-WiFi event
 * resets the count. On any connectivity event it starts the Instagram disconnect service while the
 * failed-disconnect flag is set. unregister drops the instance, so the next register creates a
 * fresh one with the attempt count at zero.
 */
package com.melviria.wedsocial.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.service.DisconnectInstagramService;
import com.melviria.wedsocial.service.PhotoUploadService;
import com.melviria.wedsocial.service.WiFiPhotoUploadService;

/**
 * This class is responsible for listening to connectivity changes and
 * attempting to re-upload photos and removing instagram connections
 */
public class ConnectivityChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * Null means not registered; getInstance sets it and unregister clears it.
     */
    private static ConnectivityChangeReceiver instance = null;

    // Limit the number of upload attempts while connected to WiFi
    private int uploadAttempts = 0;

    private ConnectivityChangeReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // Example: two WiFi connects with no upload running take the count from 0 to 1 to 2,
            // and a third WiFi connect starts nothing. A running PhotoUploadService skips the
            // start without using up an attempt.
            if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI && uploadAttempts < 2) {

                boolean serviceRunning = PhotoUploadService.isServiceRunning(context);
                if (!serviceRunning) {

                    uploadAttempts++;

                    // Trigger WiFi photo upload
                    startWakefulService(context, new Intent(context, WiFiPhotoUploadService.class));
                }

            } else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                // A disconnected WiFi event, or a WiFi event after the limit, reaches neither
                // branch and keeps the count; only a non-WiFi network type resets it.
                uploadAttempts = 0;
            }

            // Checked on every connectivity event, whatever the network type or connection state.
            if(Preferences.isInstagramFailedDisconnect(context)) {

                Intent disconnectService = new Intent(context, DisconnectInstagramService.class);
                startWakefulService(context, disconnectService);
            }
        }
    }

    private static ConnectivityChangeReceiver getInstance() {
        if(instance == null) {
            instance = new ConnectivityChangeReceiver();
        }

        return instance;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), filter);
    }

    public static void unregister(Context context) {
        if(isRegistered()) {
            // unregisterReceiver needs the same object that was registered, so the static instance
            // is passed before it is cleared.
            context.unregisterReceiver(instance);
            instance = null;
        }
    }

    private static boolean isRegistered() {
        return instance != null;
    }
}
