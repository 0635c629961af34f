/*
 * Stores a Facebook access token by passing it straight to Preferences.
 */
package com.melviria.wedsocial.util;

import android.content.Context;

import com.melviria.wedsocial.Preferences;

public final class FacebookUtils {

    public static void saveAccessToken(Context context, String token) {
        Preferences.setFacebookToken(context, token);
    }
}
