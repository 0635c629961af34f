package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest: no Graph service here. A request can be
 * built, but executing it only logs and never calls back (no sign-in yields a token to ask with).
 */
public class GraphRequest {
    private Bundle parameters = new Bundle();

    private GraphRequest() {
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("GraphRequest", "No Graph service here; request not sent: " + parameters);
    }
}
