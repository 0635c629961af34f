package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging: no Play services here. Registering returns an id made on
 * this device and kept in SharedPreferences, so each sender gets the same id every time; every
 * received message is a plain message.
 */
public class GoogleCloudMessaging {

    /** The type of a plain message, the only kind this stand-in reports. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String PREFERENCES_NAME = "gcm_stand_in";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Registers this device for senderId and returns its registration id. */
    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.length() == 0) {
            throw new IOException("No sender id");
        }
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String registrationId = preferences.getString(senderId, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                preferences.edit().putString(senderId, registrationId).commit();
            }
            return registrationId;
        }
    }

    public String getMessageType(Intent intent) {
        return MESSAGE_TYPE_MESSAGE;
    }
}
