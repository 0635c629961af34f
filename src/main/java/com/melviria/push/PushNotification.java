/*
 * Holds one notification's id, message, optional URL and sound flag, read from the GCM data bundle
 * and carried between components as a Parcelable; createIntent turns an actionable one into a VIEW
 * intent that carries the notification back as an extra.
 */
package com.melviria.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the data in a push notification
 */
public final class PushNotification implements Parcelable {

    /**
     * CREATOR rebuilds a notification through the private Parcel constructor.
     */
    public static final Creator<PushNotification> CREATOR =
            new Creator<PushNotification>() {
                @Override
                public PushNotification createFromParcel(Parcel source) {
                    return new PushNotification(source);
                }

                @Override
                public PushNotification[] newArray(int size) {
                    return new PushNotification[size];
                }
            };
    /**
     * Plain parcelable extra for intents
     */
    public static final String EXTRA_NOTIFICATION =
            PushNotification.class.getName() + ".NOTIFICATION";
    private final long messageId;
    private final String message;
    private final String url;
    private final boolean playSound;

    PushNotification(Bundle data) {
        // All four values arrive as strings: a missing or non-numeric i throws
        // NumberFormatException, while s is true only for "true", ignoring case, and false when
        // missing.
        messageId = Long.parseLong(data.getString("i"));
        message = data.getString("m");
        url = data.getString("u");
        playSound = Boolean.parseBoolean(data.getString("s"));
    }

    private PushNotification(Parcel in) {
        messageId = in.readLong();
        message = in.readString();
        url = in.readString();
        // Read order must match writeToParcel field by field; the flag travels as an int, nonzero
        // meaning true.
        playSound = in.readInt() != 0;
    }

    /**
     * Only null counts as not actionable; an empty URL passes.
     */
    public boolean isActionable() {
        return url != null;
    }

    /**
     * @return An intent with a URL {@code Uri} and a {@link #EXTRA_NOTIFICATION}
     */
    public Intent createIntent() {
        if (!isActionable()) {
            throw new IllegalStateException(
                    "Must check if notification is actionable first! Use isActionable()");
        }
        // Uri.parse does not validate the URL; the notification itself is attached under
        // EXTRA_NOTIFICATION for whatever handles the intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()))
                .putExtra(EXTRA_NOTIFICATION, this);
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    @Override
    public String toString() {
        return "PushNotification{" +
                "mMessageId=" + messageId +
                ", mMessage='" + message + '\'' +
                ", mUrl='" + url + '\'' +
                ", mPlaySound=" + playSound +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.messageId);
        dest.writeString(this.message);
        dest.writeString(this.url);
        dest.writeInt(this.playSound ? 1 : 0);
    }
}
