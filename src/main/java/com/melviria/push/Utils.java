package com.melviria.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Helpers of the push client: the device token, the request checksum and the main-thread handler.
 */
class Utils {
    private static Handler handler;

    /**
     * A random token made on first use and kept in the "com.melviria.push" preferences, apart from
     * the keys clearRegistration removes, so it names this installation for good.
     */
    static String getUniqueDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.melviria.push", Context.MODE_PRIVATE);
        String token = prefs.getString("com.melviria.push.UNIQUE_DEVICE_TOKEN", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("com.melviria.push.UNIQUE_DEVICE_TOKEN", token).apply();
        }
        return token;
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes of the text.
     */
    static String checksum(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A handler on the main looper, so callbacks run on the main thread.
     */
    static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
