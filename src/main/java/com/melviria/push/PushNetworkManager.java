/*
 * Sends the push server's device and push-open requests over HTTPS with OkHttp, each a JSON
 * envelope from wrapPayload posted to a path built from the partner and application keys.
 * addDevice and setDeviceActive enqueue their calls and report through callbacks; sendPushOpen
 * blocks on execute and so must run off the main thread. The four setters must all be called
 * before any request, which checkConfigured enforces when Push.Builder builds.
 */
package com.melviria.push;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class PushNetworkManager {
  private static final MediaType jsonMediaType = MediaType.parse("application/json");
  /**
   * Z formats the zone as a numeric offset without a colon, such as +0100; the instance is shared
   * by every sendPushOpen call.
   */
  private static final DateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

  private final OkHttpClient mClient;
  private String mServerHost;
  private String mPushApplicationKey;
  private String mPartnerKey;
  private String mPartnerSalt;

  PushNetworkManager() {
    mClient = new OkHttpClient();
    // Only read and write timeouts are changed; connecting keeps OkHttp's default.
    mClient.setReadTimeout(20, TimeUnit.SECONDS);
    mClient.setWriteTimeout(20, TimeUnit.SECONDS);
  }

  /**
   * Posts a new device for the user and reports the server-assigned id; errors of every kind,
   * JSON, transport or status, go to callback.onFailure, and a null callback silences them.
   */
  public void addDevice(Push.UserType userType, long userId, String registrationId,
                        String uniqueDeviceToken, final AddDeviceCallback callback) {
    try {
      // Device id 0 yields the collection path with no id segment, the target for creating a
      // device.
      final String path = getDevicesPath(0);
      final String endpoint = "https://" + mServerHost + path;
      JSONObject params = new JSONObject()
          .put(userType.getIdKey(), userId)
          .put("token", registrationId)
          .put("unique_device_token", uniqueDeviceToken);
      RequestBody body = RequestBody.create(jsonMediaType, wrapPayload(path, params));
      Request.Builder builder = new Request.Builder()
              .url(endpoint)
              .post(body);
      addJsonHeaders(builder);
      Request request = OkHttp2Instrumentation.build(builder);
      // Callbacks here run on OkHttp's dispatcher thread and reach AddDeviceCallback directly, not
      // through the handler that setDeviceActive uses.
      mClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onResponse(Response response) throws IOException {
          try {
            // Only 201 counts as success; the new id is read from the body's id field, so even a
            // 200 is reported as a failure.
            if (response.code() == 201) {
              String responseJson = response.body().string();
              JSONObject jsonObject = JSONObjectInstrumentation.init(responseJson);
              long deviceId = jsonObject.getLong("id");
              if (callback != null) {
                callback.onDeviceAdded(deviceId);
              }
            } else if (callback != null) {
              // With a callback, any other status is reported as failure and the body is then
              // logged at verbose level.
              callback.onFailure(new IOException("Unexpected server response code: " + response.code()));
              Log.v("PushNetworkManager", response.body().string());
            }
          } catch (JSONException e) {
            // A malformed body or a missing id field ends here as a failure.
            if (callback != null) {
              callback.onFailure(e);
            }
          }
        }

        @Override
        public void onFailure(Request request, IOException e) {
          if (callback != null) {
            callback.onFailure(e);
          }
        }
      });
    } catch (JSONException e) {
      // A JSONException here comes from building the request JSON, before anything is sent.
      if (callback != null) {
        callback.onFailure(e);
      }
    }
  }

  public void deactivateDevice(long deviceId, Push.Callback callback) {
    setDeviceActive(false, deviceId, callback);
  }

  /**
   * Called only with active false in this class; the device id becomes the last path segment and
   * the call is a PUT.
   */
  private void setDeviceActive(boolean active, long deviceId, final Push.Callback callback) {
    try {
      final String path = getDevicesPath(deviceId);
      final String endpoint = "https://" + mServerHost + path;
      JSONObject params = new JSONObject().put("active", active);
      RequestBody body = RequestBody.create(jsonMediaType, wrapPayload(path, params));
      Request.Builder builder = new Request.Builder()
              .url(endpoint)
              .put(body);
      addJsonHeaders(builder);
      Request request = OkHttp2Instrumentation.build(builder);
      mClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onResponse(Response response) throws IOException {
          // Closing the body first releases the connection; the status code stays readable
          // afterwards.
          response.body().close();
          if (callback != null) {
            // Here only 200 is success, unlike the 201 addDevice expects.
            if (response.code() == 200) {
              notifySuccess(callback);
            } else {
              notifyFailure(callback, new IOException("Unexpected server response code: " + response.code()));
            }
          }
        }

        @Override
        public void onFailure(Request request, IOException e) {
          notifyFailure(callback, e);
        }
      });
    } catch (JSONException e) {
      notifyFailure(callback, e);
    }
  }

  boolean sendPushOpen(PushOpen open) {
    // Returns true if the request was successful or the server cannot find that push or that
    // device. I.e. return false if for some reason the open should be saved and sent later, e.g.
    // if a connection could not be made.
    boolean success = false;

    try {
      final String path = getPushOpensPath();
      final String endpoint = "https://" + mServerHost + path;
      JSONObject params = new JSONObject()
              .put("push_item_id", open.getItemId())
              .put("push_device_id", open.getDeviceId())
              .put("opened_at", dateFormat.format(open.getOpenedAt()));
      RequestBody body = RequestBody.create(jsonMediaType, wrapPayload(path, params));
      Request.Builder builder = new Request.Builder()
              .url(endpoint)
              .post(body);
        addJsonHeaders(builder);
        Request request = OkHttp2Instrumentation.build(builder);
      // execute blocks the calling thread for the whole exchange, up to the 20-second read and
      // write timeouts.
      Response response = mClient.newCall(request).execute();
      // Example: 201 or 404 give true and the caller deletes the open; 500 gives false and it
      // stays stored, as does any IOException such as a refused connection.
      success = response.code() >= 200 && response.code() < 500;
      response.body().close();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      // Nothing to log, message will be delivered later
    }
    return success;
  }

  /**
   * Posts to Utils.getHandler() so the callback runs on that handler's thread, not OkHttp's; a
   * null callback posts nothing.
   */
  private static void notifySuccess(final Push.Callback callback) {
    if (callback != null) {
      Utils.getHandler().post(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess();
        }
      });
    }
  }

  private static void notifyFailure(final Push.Callback callback, final Exception exception) {
    if (callback != null) {
      Utils.getHandler().post(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(exception);
        }
      });
    }
  }

  /**
   * Gets the API endpoint for this partner used to activate/deactive existing devices or add new ones.
   * @param deviceId The device ID to affect. 0 if adding a new device.
   * @return Example: "/apis/v4/{partnerKey}/push/{pushApplicationKey}/push_devices/{deviceId}"
   */
  private String getDevicesPath(long deviceId) {
    // Example: partner key p, application key a and id 42 give /apis/v4/p/push/a/push_devices/42;
    // id 0 or less stops at /push_devices.
    StringBuilder sb = new StringBuilder()
        .append("/apis/v4/").append(mPartnerKey).append("/push/").append(mPushApplicationKey)
        .append("/push_devices");
    if (deviceId > 0) {
      sb.append("/").append(deviceId);
    }
    return sb.toString();
  }

  private String getPushOpensPath() {
    return "/apis/v4/" + mPartnerKey + "/push/" + mPushApplicationKey + "/push_item_opens";
  }

  /**
   * Wraps the payload in the JSON envelope the server expects. The params are added in as a JSON
   * string (as opposed to nesting the JSON objects), together with the partner key and a checksum.
   * @param path The API endpoint path
   * @param payload A {@code JSONObject} populated with parameters
   * @return A JSON string
   * @throws JSONException
   */
  private String wrapPayload(String path, JSONObject payload) throws JSONException {
    // The payload is serialised once and that same string is both embedded and checksummed,
    // together with the path and the salt, so the server can recompute the checksum from the exact
    // text it receives.
    String payloadString = JSONObjectInstrumentation.toString(payload);
    JSONObject wrappedJson = new JSONObject()
        .put("partner_key", mPartnerKey)
        .put("payload", payloadString)
        .put("checksum", Utils.checksum(path + payloadString + mPartnerSalt));
    return JSONObjectInstrumentation.toString(wrappedJson);
  }

  public void setServerHost(String serverHost) {
    mServerHost = serverHost;
  }

  public void setPushApplicationKey(String pushApplicationKey) {
    mPushApplicationKey = pushApplicationKey;
  }

  public void setPartnerKey(String partnerKey) {
    mPartnerKey = partnerKey;
  }

  public void setPartnerSalt(String partnerSalt) {
    mPartnerSalt = partnerSalt;
  }

  /**
   * Checks only for null; empty strings pass.
   */
  void checkConfigured() {
    if (mServerHost == null) {
      throw new IllegalStateException("serverHost was not set on the Push object");
    }
    if (mPushApplicationKey == null) {
      throw new IllegalStateException("pushApplicationKey was not set on the Push object");
    }
    if (mPartnerKey == null) {
      throw new IllegalStateException("partnerKey was not set on the Push object");
    }
    if (mPartnerSalt == null) {
      throw new IllegalStateException("partnerSalt was not set on the Push object");
    }
  }

  private static void addJsonHeaders(Request.Builder builder) {
    builder.addHeader("Accept", "application/json")
        .addHeader("Content-Type", "application/json");
  }

  /**
   * Called on OkHttp's callback thread; onFailure also covers non-201 responses and JSON errors.
   */
  interface AddDeviceCallback {
    void onDeviceAdded(long deviceId);

    void onFailure(Exception e);
  }
}
