/*
 * Runs device registration in two stages, each skipped when its stored value is present: a GCM
 * token fetched on an AsyncTask, then a server device id from PushNetworkManager.addDevice, with
 * the registering flag set for the whole chain and cleared on each way it ends. setUser must come
 * before registerDevice or deactivateDevice, which throw otherwise; ensureRegistrationIsValid
 * checks first and only logs. Push opens are saved to a local data source and flushed on a
 * background thread guarded by a try-lock. Builder configures an instance and publishes it as the
 * static one.
 */
package com.melviria.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the GCM registration id and the server device id in the "com.melviria.push"
 * preferences. A device counts as registered only when both are present and the app version code
 * is unchanged.
 */
public class Push {
    /**
     * getIdKey names the JSON field that carries userId in the add-device request.
     */
    public enum UserType {
        WEDDING_USER,
        VENDOR_USER,
        WEDDING_GUEST;

        public String getIdKey() {
            switch (this) {
                case WEDDING_USER:
                    return "wedding_user_id";
                case VENDOR_USER:
                    return "vendor_user_id";
                case WEDDING_GUEST:
                    return "wedding_guest_id";
            }
            // Not reached for the three constants; the throw gives the compiler a result for every
            // path.
            throw new RuntimeException("Should never be reached");
        }
    }

    public interface Callback {
        void onSuccess();
        void onFailure(Exception e);
    }

    String senderId;
    final Context context;
    private PushNetworkManager networkManager;
    private long userId;
    private UserType userType;
    /**
     * Set by registerDevice and cleared on every way the chain ends: GCM failure, server success
     * or failure, or nothing left to do.
     */
    boolean registering;

    // Instance created by the last Builder.build() call
    private static Push instance;
    /**
     * Lets one flush run at a time; a thread that fails tryLock exits at once instead of waiting,
     * leaving stored opens for a later call.
     */
    private final ReentrantLock pendingOpensLock = new ReentrantLock();
    private boolean debugLogging;

    // Should only be called by Builder
    private Push(Context context, PushNetworkManager networkManager) {
        this.context = context;
        this.networkManager = networkManager;
    }

    static void setInstance(Push instance) {
        Push.instance = instance;
    }

    public static Push getInstance() {
        return instance;
    }

    private Push(Context context) {
        this(context, new PushNetworkManager());
    }

    /**
     * Flushes stored opens first, then registers only when a user is set and a stage is missing;
     * with no user it only logs, so validateUserState never throws from here.
     */
    public void ensureRegistrationIsValid() {
        sendPendingOpens();

        if (!isUserDataValid()) {
            logDebug("ensureRegistrationIsValid - !isUserDataValid");
        } else if (!isRegistered()) {
            logDebug("ensureRegistrationIsValid - !isRegistered");
            registerDevice();
        } else {
            logDebug("ensureRegistrationIsValid - isRegistered");
        }
    }

    /**
     * Blocking call, run from the AsyncTask's background thread; saving the id also stores the
     * current version code, so an app update invalidates it.
     */
    protected String registerWithGcm(String senderId) throws IOException {
        GoogleCloudMessaging gcm = getGcm();
        String regId = gcm.register(senderId);
        saveRegistrationId(regId);
        return regId;
    }

    public void registerDevice() {
        validateUserState();
        // A call while a registration is in flight returns at once, so only one GCM or server
        // request chain runs; validateUserState still throws first.
        if (registering) return;
        registering = true;

        // hasRegistrationId goes through getRegistrationId, which clears all stored values after a
        // version change, so an updated app takes this branch again.
        if (!hasRegistrationId()) {
            // Device has not yet registered with GCM, attempt to get GCM token
            logDebug("registerDevice - !isRegisteredWithGCM");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        return registerWithGcm(Push.this.senderId);
                    } catch (IOException ex) {
                        // A GCM failure becomes null, which onPostExecute treats as failure by
                        // clearing registering so a later call can retry.
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String token) {
                    if (token == null) {
                        logDebug("registerDevice - onPostExecute - token=null");
                        registering = false;
                    } else {
                        logDebug("registerDevice - onPostExecute - token=" + token);
                        // Moves on to the server stage with the fresh token; registering stays
                        // true until the server callback.
                        registerDeviceWithServer(token, Utils.getUniqueDeviceToken(context));
                    }
                }
            }.execute();
        } else if (!isRegisteredWithServer()) {
            // Device has registered with GCM, but has not yet registered with the server
            logDebug("registerDevice - !isRegisteredWithExampleCo");
            String regId = getRegistrationId();
            String uniqueId = Utils.getUniqueDeviceToken(context);
            registerDeviceWithServer(regId, uniqueId);
        } else {
            // Already registered with both, so nothing is in flight.
            registering = false;
        }
    }

    private void registerDeviceWithServer(String registrationId, String uniqueDeviceToken) {
        logDebug("registerDeviceWithExampleCo: " + registrationId);
        networkManager.addDevice(userType, userId, registrationId, uniqueDeviceToken, new PushNetworkManager.AddDeviceCallback() {
            @Override
            public void onDeviceAdded(long deviceId) {
                logDebug("registerDeviceWithExampleCo - onSuccess");
                saveDeviceId(deviceId);
                registering = false;
            }

            @Override
            public void onFailure(Exception e) {
                logDebugException("registerDeviceWithExampleCo - onFailure", e);
                // saveDeviceId(0) removes the stored id, so isRegisteredWithServer stays false and
                // the next registerDevice retries only the server stage, reusing the saved GCM
                // token.
                saveDeviceId(0);
                registering = false;
            }
        });
    }

    /**
     * Sends the stored device id as is (0 when none) and keeps the local registration; callback
     * may be null, and PushNetworkManager posts its result through Utils.getHandler().
     */
    public void deactivateDevice(final Callback callback) {
        validateUserState();

        networkManager.deactivateDevice(getDeviceId(), new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void recordPushOpen(PushNotification notification) {
        // Stored before any send, so the open survives a failed request; device id and time are
        // taken now.
        PushOpen open = new PushOpen(getDeviceId(), notification.getMessageId(), new Date());
        PushOpensDataSource ds = new PushOpensDataSource(context);
        ds.insertOpen(open);
        ds.close();
        sendPendingOpens();
    }

    void sendPendingOpens() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean lockObtained = pendingOpensLock.tryLock();

                if (lockObtained) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // No flush without an active connected network; stored opens wait for the next
                    // call.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        PushOpensDataSource ds = new PushOpensDataSource(context);
                        for (PushOpen open : ds.loadOpens()) {
                            // An open is deleted only when sendPushOpen returns true; network
                            // errors and 5xx responses keep it for later.
                            if (getNetworkManager().sendPushOpen(open)) {
                                ds.deleteOpen(open);
                            }
                        }
                        ds.close();
                    }
                    pendingOpensLock.unlock();
                }
            }
        }).start();
    }

    GoogleCloudMessaging getGcm() {
        return GoogleCloudMessaging.getInstance(context);
    }

    public boolean isRegistered() {
        return hasRegistrationId() && isRegisteredWithServer();
    }

    public boolean hasRegistrationId() {
        return !TextUtils.isEmpty(getRegistrationId());
    }

    public boolean isRegisteredWithServer() {
        return getDeviceId() > 0;
    }

    public String getRegistrationId() {
        final SharedPreferences prefs = getPreferences();
        String storedRegistrationId = prefs.getString("com.melviria.push.REGISTRATION_ID", null);
        if (TextUtils.isEmpty(storedRegistrationId)) {
            return null;
        }
        // Example: id saved under version code 12 with the app now at 13; the mismatch clears the
        // id, version code and device id and returns null, so isRegistered turns false.
        final int storedVersionCode =
                prefs.getInt("com.melviria.push.PREVIOUS_VERSION_CODE", Integer.MIN_VALUE);
        final int currentVersionCode = getVersionCode(context);
        if (storedVersionCode != currentVersionCode) {
            clearRegistration();
            return null;
        }
        return storedRegistrationId;
    }

    public void setUser(UserType userType, long userId) {
        this.userType = userType;
        this.userId = userId;
    }

    /**
     * @param registrationId registration ID
     */
    void saveRegistrationId(String registrationId) {
        final SharedPreferences prefs = getPreferences();
        prefs.edit()
                .putString("com.melviria.push.REGISTRATION_ID", registrationId)
                .putInt("com.melviria.push.PREVIOUS_VERSION_CODE", getVersionCode(context))
                .apply();
    }

    void saveDeviceId(long deviceId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Zero or negative removes the key, after which getDeviceId falls back to 0 and
        // isRegisteredWithServer is false.
        if (deviceId > 0) {
            editor.putLong("com.melviria.push.DEVICE_ID", deviceId);
        } else {
            editor.remove("com.melviria.push.DEVICE_ID");
        }
        editor.apply();
    }

    public long getDeviceId() {
        return getPreferences().getLong("com.melviria.push.DEVICE_ID", 0);
    }

    public void clearRegistration() {
        getPreferences().edit()
                .remove("com.melviria.push.REGISTRATION_ID")
                .remove("com.melviria.push.PREVIOUS_VERSION_CODE")
                .remove("com.melviria.push.DEVICE_ID")
                .apply();
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("com.melviria.push", Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Failed to get application's version code", e);
        }
    }

    PushNetworkManager getNetworkManager() {
        return networkManager;
    }

    private void validateUserState() {
        if (userId == 0) {
            throw new IllegalStateException("userId was not set properly on the Push object. Must be > 0");
        }
        if (userType == null) {
            throw new IllegalStateException("userType was not set on the Push object");
        }
    }

    /**
     * Non-throwing check used by ensureRegistrationIsValid; it requires a positive id, while
     * validateUserState rejects only an id of exactly 0.
     */
    public boolean isUserDataValid() {
        return userId > 0 && userType != null;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("Push", message);
        }
    }

    private void logDebugException(String message, Throwable e) {
        if (debugLogging) {
            Log.d("Push", message, e);
        }
    }

    /**
     * Each Builder owns one fresh instance that its setters write into, the network settings going
     * to its PushNetworkManager; build checks the sender id and the four network settings before
     * publishing.
     */
    public static class Builder {
        private Push mInstance;

        public Builder(Context context) {
            mInstance = new Push(context);
        }

        /**
         * @param senderId set the senderId that is used when registering with Google Cloud
         *                 Messaging.
         */
        public Builder setSenderId(String senderId) {
            mInstance.senderId = senderId;
            return this;
        }

        /**
         * Set the server host name.
         */
        public Builder setServerHost(String serverHost) {
            mInstance.networkManager.setServerHost(serverHost);
            return this;
        }

        public Builder setPushApplicationKey(String pushApplicationKey) {
            mInstance.networkManager.setPushApplicationKey(pushApplicationKey);
            return this;
        }

        public Builder setPartnerKey(String partnerKey) {
            mInstance.networkManager.setPartnerKey(partnerKey);
            return this;
        }

        public Builder setPartnerSalt(String partnerSalt) {
            mInstance.networkManager.setPartnerSalt(partnerSalt);
            return this;
        }

        public Push build() {
            if (mInstance.senderId == null) {
                throw new IllegalStateException("Sender ID must be set!");
            }

            // Throws IllegalStateException naming the first of server host, application key,
            // partner key or partner salt still null.
            mInstance.networkManager.checkConfigured();

            Push push = mInstance;
            // getInstance returns this from now on, replacing any instance built earlier; after
            // build, mInstance is null, so further calls on this builder throw
            // NullPointerException.
            Push.setInstance(push);
            // Cleared so the built instance can't be changed through this builder
            mInstance = null;
            return push;
        }
    }
}
