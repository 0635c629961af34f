package com.melviria.wedsocial.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.melviria.wedsocial.event.net.NetEvent;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the wedding API: a method, a path under the API version, an optional JSON body and
 * the listener that turns the answer into a NetEvent. The subclasses name the API version.
 */
public abstract class Request {
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final String method;
    private final String path;
    private JSONObject body;
    private boolean authenticated;
    private NetManager.OnFinishListener listener;

    protected Request(Context context, String method, String path) {
        this.context = context;
        this.method = method;
        this.path = path;
    }

    /**
     * The version segment of the path, for example "v4" in /apis/v4/guests.
     */
    protected abstract String getApiVersion();

    /**
     * A GET has no body, so for a GET the fields are sent as query parameters instead.
     */
    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * Authenticated requests carry the app's API key.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setListener(NetManager.OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the request on the calling thread through NetManager's shared client and returns the
     * event the listener builds from the status and the parsed body. A request that gets no answer
     * reports status 0 and a null body.
     */
    public NetEvent execute() {
        int httpCode = 0;
        Object responseBody = null;
        try {
            final Response response = NetManager.httpClient.newCall(build()).execute();
            httpCode = response.code();
            responseBody = parseBody(response.body().string());
        } catch (IOException e) {
            Log.w("Request", method + " " + path + " failed", e);
        }
        return listener.onFinish(httpCode, responseBody);
    }

    private com.squareup.okhttp.Request build() {
        final HttpUrl.Builder url = HttpUrl.parse("https://" + ServerConstants.apiHost + "/apis/" + getApiVersion() + path).newBuilder();
        RequestBody requestBody = null;
        if ("GET".equals(method)) {
            if (body != null) {
                for (final Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    url.addQueryParameter(key, body.optString(key));
                }
            }
        } else if (body != null) {
            requestBody = RequestBody.create(jsonMediaType, body.toString());
        }
        final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(url.build())
                .method(method, requestBody)
                .header("Accept", "application/json")
                .header("User-Agent", context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")");
        if (authenticated) {
            builder.header("X-Api-Key", ServerConstants.apiKey);
        }
        return builder.build();
    }

    /**
     * A JSON object or array is parsed; any other body, or one that does not parse, is handed on
     * as text, and an empty body as null.
     */
    private static Object parseBody(String text) {
        final String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
        } catch (JSONException e) {
            return text;
        }
        return trimmed.length() > 0 ? text : null;
    }
}
