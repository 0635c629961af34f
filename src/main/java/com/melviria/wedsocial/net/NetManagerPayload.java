package com.melviria.wedsocial.net;

import com.melviria.wedsocial.util.PushNotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies that NetManager does not build inline.
 */
public final class NetManagerPayload {

    /**
     * A placeholder body for requests that need one but carry no data.
     */
    public static JSONObject testPayload() throws JSONException {
        return new JSONObject().put("test", true);
    }

    /**
     * For example, PUSH_LIKES switched off gives {"push_likes":false}.
     */
    public static JSONObject pushSettingPayload(PushNotificationUtils.PushNotificationType type, boolean enabled) throws JSONException {
        return new JSONObject().put(type.getType(), enabled);
    }

    /**
     * The date goes out as yyyy-MM-dd in the device's time zone, the form wedding dates come back
     * in.
     */
    public static JSONObject weddingDateParams(long date) throws JSONException {
        return new JSONObject().put("wedding_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(date)));
    }
}
