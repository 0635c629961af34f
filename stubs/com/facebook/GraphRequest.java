package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest: no Graph service here. A "me" request
 * calls back on the main thread with the fields named in its "fields" parameter that the token's
 * signed-in account has. Without a network it calls back with no object, as the SDK does when a
 * request fails.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Map<String, String> me = new HashMap<>();
        for (String field : parameters.getString("fields", "").split(",")) {
            String value = accessToken.account.get(field);
            if (value != null) {
                me.put(field, value);
            }
        }
        NetworkInfo network = ((ConnectivityManager) accessToken.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final JSONObject object = network != null && network.isConnected() ? new JSONObject(me) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
