/*
 * Sends the app's REST calls for guests, weddings, photos, likes, comments, notifications,
 * Instagram links and uploads, and turns each response into a NetEvent. Each public method builds
 * a RequestV4, or for the two user calls an authenticated RequestV3, from a NetManagerUrls path
 * and a JSON body. It hands the request and an OnFinishListener to executeRequest, which starts a
 * RequestAsyncTask and returns at once, or, for the two upload steps, to sendRequest, which
 * returns the event. Each listener checks the status code and the body's type, writes what
 * succeeded into the local DaoSession, Preferences or MultiTracker, and returns the event. One
 * shared instance exists: init must run before getInstance returns anything but null, and every
 * method uses the application context that init stored.
 */
package com.melviria.wedsocial.net;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.GuestFeed;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.net.AddCommentEvent;
import com.melviria.wedsocial.event.net.AddLikeEvent;
import com.melviria.wedsocial.event.net.AddWeddingEvent;
import com.melviria.wedsocial.event.net.CreateWeddingUrlEvent;
import com.melviria.wedsocial.event.net.CreateMelviRiaUserEvent;
import com.melviria.wedsocial.event.net.DeletePhotoEvent;
import com.melviria.wedsocial.event.net.ExportPhotosEvent;
import com.melviria.wedsocial.event.net.FlagPhotoEvent;
import com.melviria.wedsocial.event.net.GetCommentsEvent;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.event.net.GetWeddingsEvent;
import com.melviria.wedsocial.event.net.JoinApplicationAsWeddingUserEvent;
import com.melviria.wedsocial.event.net.JoinApplicationEvent;
import com.melviria.wedsocial.event.net.NetEvent;
import com.melviria.wedsocial.event.net.PostInstagramAuthCodeEvent;
import com.melviria.wedsocial.event.net.RemoveInstagramConnectionEvent;
import com.melviria.wedsocial.event.net.RemoveLikeEvent;
import com.melviria.wedsocial.event.net.RemoveWeddingEvent;
import com.melviria.wedsocial.event.net.SetPushPreferenceEvent;
import com.melviria.wedsocial.event.net.SetWeddingDateEvent;
import com.melviria.wedsocial.event.net.SetWeddingUrlEvent;
import com.melviria.wedsocial.event.net.UpdateInstagramAuthCodeEvent;
import com.melviria.wedsocial.event.net.UpdateInstagramHashtagEvent;
import com.melviria.wedsocial.event.net.UploadCompletedEvent;
import com.melviria.wedsocial.event.net.UploadRequestEvent;
import com.melviria.wedsocial.net.converters.JsonToDaoComments;
import com.melviria.wedsocial.net.converters.JsonToDaoGuestFeed;
import com.melviria.wedsocial.net.converters.JsonToDaoNotifications;
import com.melviria.wedsocial.net.converters.JsonToDaoWedding;
import com.melviria.wedsocial.util.DateUtils;
import com.melviria.wedsocial.util.DisplayUtils;
import com.melviria.wedsocial.util.HttpUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.PushNotificationUtils;
import com.melviria.wedsocial.util.RandomUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state of its own; each call keeps what its listener needs in final locals
 * and parameters captured by the anonymous OnFinishListener.
 */
public class NetManager {
    private final Context context;
    /**
     * Written only by init, so it is null until init runs, and a second init replaces it with a
     * new instance.
     */
    private static NetManager instance;

    /**
     * Public static client built once when the class loads, with a 10 second connect timeout and a
     * 30 second read timeout set in the static block below.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();
    static {
        httpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30L, TimeUnit.SECONDS);
    }

    public static void init(final Context context) {
        // Must be called before getInstance is used; the constructor keeps only the application
        // context of whatever context is passed.
        instance = new NetManager(context);
    }

    public static NetManager getInstance() {
        // Returns null if init has not been called yet; callers get no lazy creation here.
        return instance;
    }

    protected NetManager(final Context context) {
        // Storing the application context rather than the given one means an Activity passed to
        // init is not kept alive by the long-lived singleton.
        this.context = context.getApplicationContext();
    }

    public void addComment(final long weddingId, final long photoId, final long guestId, final String comment) {
        // The wedding, photo and guest ids travel only in the path; the body carries just the
        // comment text.
        final Request apiRequest = new RequestV4(getContext(), "POST", NetManagerUrls.photoCommentsPath(weddingId, photoId, guestId));
        final JSONObject params;
        try {
            params = new JSONObject()
                    .put("content", comment);
            apiRequest.setBody(params);

            // The checked JSONException from building the body is rethrown unchecked below, so the
            // caller sees the failure instead of the request being silently dropped.
            executeRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, Object responseBody) {
                    final NetEvent event = new AddCommentEvent(httpCode, weddingId, photoId);
                    // Tracking happens only on a success code; nothing is written to the local
                    // store here, so stored comments change only when getComments runs.
                    if (event.isHttpSuccess()) {
                        MultiTracker.getInstance().trackEventForGuest(getContext(), "GuestFeed", "Comment on a photo", weddingId);
                    }

                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void addLike(final long weddingId, final long photoId, final long imageId, final long guestId) {
        // photoId and guestId go into the path, while imageId is never sent and is used only as
        // the local StreamImage key when the response succeeds.
        final Request apiRequest = new RequestV4(getContext(), "POST", NetManagerUrls.photoLikesPath(weddingId, photoId, guestId));
        final JSONObject params;
        try {
            params = new JSONObject()
                    .put("like", RandomUtils.nextRandomInt());
            apiRequest.setBody(params);

            executeRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final NetEvent event = new AddLikeEvent(httpCode, weddingId, photoId);
                    if (event.isHttpSuccess()) {
                        // If the image row is no longer stored locally, nothing is written, but
                        // the event is still returned with the server's success code.
                        final StreamImage image = DbHelper.getDaoSession(getContext()).getStreamImageDao().load(imageId);
                        if (image != null) {
                            // A missing count is treated as zero before adding one: null becomes
                            // 1, and 4 becomes 5.
                            if (image.getTotalLikes() != null) {
                                image.setTotalLikes(image.getTotalLikes() + 1);
                            } else {
                                image.setTotalLikes(1);
                            }
                            image.setLiked(true);
                            // Both the new count and the liked flag are persisted by this single
                            // update call.
                            image.update();
                        }
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void addWedding(final long userId, final String weddingCode) {
        // Passing null makes put("password", null) on the Android JSONObject remove that key, so
        // the body holds only wedding_url and the event's password flag is false.
        addWeddingWithPassword(userId, weddingCode, null);
    }

    public void addWeddingWithPassword(final long userId, final String weddingCode, final String password) {
        final Request request = new RequestV4(getContext(), "POST", NetManagerUrls.guestWeddingsPath(userId));
        final JSONObject params;
        try {
            // When password is null no password key is sent at all, rather than a JSON null.
            params = new JSONObject().put("wedding_url", weddingCode).put("password", password);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final AddWeddingEvent event;
                    // Both a success code and a JSON object body are required; a success code with
                    // any other body falls to the else branch and reports minor 0.
                    if (HttpUtils.isSuccessCode(httpCode) && responseBody instanceof JSONObject) {
                        JSONObject json = (JSONObject) responseBody;
                        // A fresh Wedding keyed by wedding_id is filled from the response and
                        // saved, with image sizing chosen from the current screen width; optLong
                        // yields 0 if the key is absent.
                        JsonToDaoWedding.saveWeddingDetails(DbHelper.getDaoSession(getContext()), new Wedding(json.optLong("wedding_id")), json,
                                DisplayUtils.getDisplayInfo(getContext()).screenWidth);
                        long weddingId = json.optLong("wedding_id");
                        event = new AddWeddingEvent(httpCode, weddingId, password != null);
                    } else {
                        // minor stays 0 when the body is not a JSON object or has no minor key, so
                        // listeners cannot tell those cases apart from a server-sent 0.
                        int minor = 0;
                        if (responseBody instanceof JSONObject) {
                            JSONObject json = (JSONObject) responseBody;
                            minor = json.optInt("minor");
                        }
                        // The password flag lets a listener tell a plain join from a password join
                        // on both the success and failure paths.
                        event = new AddWeddingEvent(httpCode,minor,password != null);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void createMelviRiaUser(final String email, final String password, final String firstName, final String lastName) {
        // Unlike the RequestV4 calls in this class, this one uses RequestV3 with authentication
        // turned on; setWeddingDate uses the same pairing.
        final Request request = new RequestV3(getContext(), "POST", NetManagerUrls.userResource());
        request.setAuthenticated(true);
        try {
            request.setBody(new JSONObject()
                    .put("email_address", email)
                    .put("password_new", password)
                    .put("first_name", firstName)
                    .put("last_name", lastName));

            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    CreateMelviRiaUserEvent event;

                    // The body's type decides the event shape first; the status code is consulted
                    // only when the body is a JSON object.
                    if (responseBody instanceof JSONObject) {
                        final JSONObject json = (JSONObject) responseBody;

                        // On success the event carries user_id as a string; on failure it carries
                        // error_code_minor and error_message from the same body.
                        event = HttpUtils.isSuccessCode(httpCode)
                        ? new CreateMelviRiaUserEvent(httpCode, json.optString("user_id"))
                        : new CreateMelviRiaUserEvent(httpCode, json.optInt("error_code_minor"), json.optString("error_message"));
                    } else {
                        // Any non-object body, even with a success code, yields the error-form
                        // event with minor -1 and a null message.
                        event = new CreateMelviRiaUserEvent(httpCode, -1, null);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void createWeddingUrl(final long userId, final long weddingId, final String url) {
        // POST to the wedding URLs path creates the URL on the server; setWeddingUrl below sends a
        // PUT to the alias path instead.
        final Request request = new RequestV4(getContext(), "POST", NetManagerUrls.weddingUrlsPath(userId, weddingId));
        final JSONObject params;
        try {
            params = new JSONObject().put("url", url);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final CreateWeddingUrlEvent event = new CreateWeddingUrlEvent(httpCode, weddingId);
                    // The local wedding code changes only after the server accepts the URL, and
                    // only if the wedding row is already stored; otherwise the success event is
                    // still returned with no local write.
                    if (event.isHttpSuccess()) {
                        final Wedding wedding = DbHelper.getDaoSession(getContext()).getWeddingDao().load(weddingId);
                        if (wedding != null) {
                            wedding.setWeddingCode(url);
                            wedding.update();
                        }
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setWeddingUrl(final long userId, final long weddingId, final String url) {
        // Same body and local effect as createWeddingUrl, but sent as a PUT to the alias path.
        final Request request = new RequestV4(getContext(), "PUT", NetManagerUrls.weddingUrlsPathAlias(userId, weddingId));
        final JSONObject params;
        try {
            params = new JSONObject().put("url", url);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final SetWeddingUrlEvent event = new SetWeddingUrlEvent(httpCode, weddingId);
                    if (event.isHttpSuccess()) {
                        final Wedding wedding = DbHelper.getDaoSession(getContext()).getWeddingDao().load(weddingId);
                        if (wedding != null) {
                            wedding.setWeddingCode(url);
                            wedding.update();
                        }
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void exportPhotos(final long userId, final long weddingId, final String emailAddress) {
        // The export target address is the only body field; the user and wedding ids are in the
        // path.
        final Request request = new RequestV4(getContext(), "POST", NetManagerUrls.photoEmailPath(userId, weddingId));
        final JSONObject params;
        try {
            params = new JSONObject().put("email", emailAddress);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final ExportPhotosEvent event = new ExportPhotosEvent(httpCode, weddingId);
                    // A success only records a tracking event; no local data changes.
                    if (event.isHttpSuccess()) {
                        MultiTracker.getInstance().trackEventForGuest(getContext(), "Settings", "User exports photos", weddingId);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void deletePhoto(final long weddingId, final long photoId, final long imageId, final long userId) {
        // userId appears both in the path and as the body's delete value.
        final Request request = new RequestV4(getContext(), "DELETE", NetManagerUrls.photoPath(weddingId, photoId, userId));
        final JSONObject params;
        try {
            params = new JSONObject().put("delete", userId);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final DeletePhotoEvent event = new DeletePhotoEvent(httpCode, weddingId, photoId);
                    if (event.isHttpSuccess()) {
                        // The server photo is addressed by photoId, but the local row is removed
                        // by imageId, its StreamImage key; a missing row makes deleteByKey a
                        // no-op.
                        DbHelper.getDaoSession(getContext()).getStreamImageDao().deleteByKey(imageId);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void getComments(final long weddingId, final long imageId, final long photoId) {
        // Only photoId reaches the server; weddingId is used solely for the event and imageId
        // solely to key the saved comments locally.
        final Request request = new RequestV4(getContext(), "GET", NetManagerUrls.guestPhotoCommentsPath(photoId));
        executeRequest(request, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, final Object responseBody) {
                final NetEvent event = new GetCommentsEvent(httpCode, weddingId, photoId);
                if (event.isHttpSuccess()) {
                    // A success code with a non-array body saves nothing, yet the event still
                    // reports success.
                    if (responseBody instanceof JSONArray) {
                        final JSONArray json = (JSONArray) responseBody;
                        JsonToDaoComments.saveComments(DbHelper.getDaoSession(getContext()), imageId, json);
                    }
                }
                return event;
            }
        });
    }

    public void getNotifications(final long weddingId, final long guestId) {
        // The path carries both the wedding and the guest, and saved notifications are keyed by
        // weddingId only.
        final Request notificationsRequest = new RequestV4(getContext(), "GET", NetManagerUrls.notificationsPath(weddingId, guestId));
        executeRequest(notificationsRequest, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, final Object responseBody) {
                final NetEvent event = new GetNotificationsEvent(httpCode, guestId, weddingId);
                if (event.isHttpSuccess()) {
                    // As with comments, a success code with a non-array body writes nothing but
                    // still yields a success event.
                    if (responseBody instanceof JSONArray) {
                        final JSONArray json = (JSONArray) responseBody;
                        JsonToDaoNotifications.saveNotifications(DbHelper.getDaoSession(getContext()), weddingId, json);
                    }
                }
                return event;
            }
        });
    }

    public void flagPhoto(final long weddingId, final long photoId, final long guestId) {
        // The body holds only a random value from RandomUtils; the flag's target is carried by the
        // path.
        final Request request = new RequestV4(getContext(), "POST", NetManagerUrls.photoFlagsPath(weddingId, photoId, guestId));
        final JSONObject params;
        try {
            params = new JSONObject().put("flag", RandomUtils.nextRandomInt());
            request.setBody(params);

            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    // No local state changes for a flag; note the event takes photoId before
                    // weddingId, unlike the like and comment events.
                    return new FlagPhotoEvent(httpCode, photoId, weddingId);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void joinApplication(final String email, final String firstName, final String lastName) {
        // Registers a guest with only email and names; joinApplicationAsWeddingUser below is the
        // password-based counterpart.
        final Request applicationRequest = new RequestV4(getContext(), "POST", NetManagerUrls.guestsPath());
        final JSONObject params;
        try {
            params = new JSONObject()
                    .put("email", email)
                    .put("first_name", firstName)
                    .put("last_name", lastName);
            applicationRequest.setBody(params);

            executeRequest(applicationRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    // The event carries only the status code, so listeners read the stored guest
                    // details from Preferences after success.
                    final NetEvent event = new JoinApplicationEvent(httpCode);
                    if (event.isHttpSuccess()) {
                        if (responseBody instanceof JSONObject) {
                            final JSONObject json = (JSONObject) responseBody;

                            // optLong gives 0 if the response lacks id, and that 0 would then be
                            // stored as the guest id.
                            final long id = json.optLong("id");
                            MultiTracker.getInstance().setGuestId(id);

                            final Context context = NetManager.this.getContext();
                            // Each stored guest field is overwritten on every successful join, and
                            // the wedding-user flag is set false, the opposite of
                            // joinApplicationAsWeddingUser.
                            Preferences.setGuestId(context, id);
                            Preferences.setGuestEmail(context, json.optString("email"));
                            Preferences.setGuestFirstName(context, json.optString("first_name"));
                            Preferences.setGuestLastName(context, json.optString("last_name"));
                            Preferences.setLoggedInAsWeddingUser(context, false);
                        }
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateInstagramHashtag(final String hashtag, final long userId, final long weddingId, final long instagramId) {
        // The same instagramNetworkPath is used by removeInstagramConnection, with PUT here to
        // change and DELETE there to remove.
        final Request request = new RequestV4(getContext(), "PUT", NetManagerUrls.instagramNetworkPath(userId, weddingId, instagramId));
        final JSONObject params;
        try {
            // Every # is stripped before sending, so "#our#day" is sent as "ourday", while the
            // event keeps the original string with its # marks.
            params = new JSONObject().put("hash_tag", hashtag.replace("#",""));
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    return new UpdateInstagramHashtagEvent(httpCode, hashtag);
                }
            });
        } catch (JSONException e) {
            // Unlike most methods here, a JSONException is only printed: no request is sent and
            // the caller is not told.
            e.printStackTrace();
        }
    }

    public void removeInstagramConnection(final long userId, final long weddingId, final long instagramId) {
        final Request request = new RequestV4(getContext(), "DELETE", NetManagerUrls.instagramNetworkPath(userId, weddingId, instagramId));
        executeRequest(request, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, final Object responseBody) {
                // No local state changes; the event is built from the status code and userId
                // alone.
                return new RemoveInstagramConnectionEvent(httpCode, userId);
            }
        });
    }

    public void postInstagramAuthCode(final String authCode, final long guestId, final long weddingId, final String scriptUrl) {
        // Creates a new Instagram link for the guest and wedding from an auth code;
        // updateInstagramAuthCode replaces an existing one by its instagramId.
        final Request apiRequest = new RequestV4(getContext(), "POST", NetManagerUrls.instagramNetworksPath(guestId,weddingId));
        try {
            JSONObject params = new JSONObject()
                    .put("code", authCode)
                    .put("redirect_url", scriptUrl);
            apiRequest.setBody(params);

            executeRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, Object responseBody) {
                    // Preferences change only on a success code with a JSON object body; otherwise
                    // the event is returned with nothing stored.
                    if (responseBody instanceof JSONObject && HttpUtils.isSuccessCode(httpCode)) {
                        JSONObject jsonResponse = (JSONObject)responseBody;
                        try {
                            // getJSONObject throws if instagram is absent or not an object; that
                            // is caught below, so a success event can be returned while
                            // Preferences stay unchanged.
                            JSONObject instagramUser = jsonResponse.getJSONObject("instagram");
                            String username = instagramUser.optString("social_network_username");
                            long instagramUserId = instagramUser.optLong("id");
                            // optString and optLong supply defaults when the fields are missing,
                            // so an absent id is stored as 0.
                            Preferences.setInstagramUsername(getContext(), username);
                            Preferences.setInstagramId(getContext(), instagramUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return new PostInstagramAuthCodeEvent(httpCode);
                }
            });
        } catch (JSONException e) {
            // A body-building failure is logged to Crashlytics and no request is sent; nothing is
            // thrown to the caller.
            Crashlytics.logException(e);
        }
    }

    public void updateInstagramAuthCode(final String authCode, final long guestId, final long weddingId, final long instagramId, final String scriptUrl) {
        // Same body and response handling as postInstagramAuthCode, sent as a PUT to the item path
        // of an existing Instagram link.
        final Request apiRequest = new RequestV4(getContext(), "PUT", NetManagerUrls.instagramNetworkItemPath(guestId,weddingId,instagramId));
        try {
            JSONObject params = new JSONObject()
                    .put("code", authCode)
                    .put("redirect_url", scriptUrl);
            apiRequest.setBody(params);

            executeRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, Object responseBody) {
                    if (responseBody instanceof JSONObject && HttpUtils.isSuccessCode(httpCode)) {
                        JSONObject jsonResponse = (JSONObject) responseBody;
                        try {
                            JSONObject instagramUser = jsonResponse.getJSONObject("instagram");
                            String username = instagramUser.optString("social_network_username");
                            long instagramUserId = instagramUser.optLong("id");
                            Preferences.setInstagramUsername(getContext(), username);
                            Preferences.setInstagramId(getContext(), instagramUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return new UpdateInstagramAuthCodeEvent(httpCode);
                }
            });
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public void joinApplicationAsWeddingUser(final JoinApplicationAsWeddingUserEvent.SendLocation location, final String email, final String password) {
        // Password-based sign-in for a wedding user; the event keeps location, email and password
        // so listeners get them back alongside the result.
        final Request applicationRequest = new RequestV4(getContext(), "POST", NetManagerUrls.usersPath());
        final JSONObject params;
        try {
            params = new JSONObject()
                    .put("email", email)
                    .put("password", password);
            applicationRequest.setBody(params);

            executeRequest(applicationRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    // When the body is not a JSON object nothing is stored and the plain event is
                    // returned, whatever the status code.
                    if (responseBody instanceof JSONObject) {
                        final JSONObject json = (JSONObject) responseBody;

                        // A failure with a JSON body returns early with the minor code, which
                        // optInt turns into 0 if absent, so no guest details are stored.
                        if (!HttpUtils.isSuccessCode(httpCode)) {
                            return new JoinApplicationAsWeddingUserEvent(httpCode, json.optInt("minor"), location, email, password);
                        }

                        final long id = json.optLong("id");
                        MultiTracker.getInstance().setGuestId(id);

                        final Context context = NetManager.this.getContext();
                        Preferences.setGuestId(context, id);
                        Preferences.setGuestEmail(context, json.optString("email"));
                        Preferences.setGuestFirstName(context, json.optString("first_name"));
                        Preferences.setGuestLastName(context, json.optString("last_name"));
                        // Marks the session as a wedding user, the opposite of the flag
                        // joinApplication stores.
                        Preferences.setLoggedInAsWeddingUser(context, true);
                    }
                    return new JoinApplicationAsWeddingUserEvent(httpCode, location, email, password);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The whole feed is fetched each time; screenWidth is not sent, it only picks the image sizes
     * saveGuestFeed stores.
     */
    public void getGuestFeed(final long weddingId, final int screenWidth, final boolean cleanRefresh) {
        final Request request = new RequestV4(getContext(), "GET", NetManagerUrls.weddingGuestPhotosPath(weddingId));
        executeRequest(request, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, final Object responseBody) {
                // cleanRefresh travels on the event, and below it also decides whether hidden
                // images are shown again.
                final GetGuestFeedEvent event = new GetGuestFeedEvent(httpCode, weddingId, cleanRefresh);
                if (event.isHttpSuccess()) {
                    if (responseBody instanceof JSONArray) {
                        final JSONArray json = (JSONArray) responseBody;
                        final DaoSession daoSession = DbHelper.getDaoSession(getContext());
                        // Built before the try and used only for showHiddenImages once the feed
                        // and like states are in place.
                        final GuestFeed guestFeed = new GuestFeed(NetManager.this.getContext(), weddingId);
                        // Keep the stored image states across the feed update
                        try {
                            // Image states must be read before removeDeletedImages and saveGuestFeed
                            // rewrite the rows, and applied only after both, or the saved
                            // per-image states would be lost or overwritten.
                            final Map<Long, Boolean> currentStates = JsonToDaoGuestFeed.getLikedStates(daoSession, weddingId);
                            JsonToDaoGuestFeed.removeDeletedImages(daoSession, weddingId, json);
                            JsonToDaoGuestFeed.saveGuestFeed(daoSession, weddingId, json, screenWidth);
                            JsonToDaoGuestFeed.restoreLikedStates(daoSession, weddingId, currentStates);

                            // On an ordinary refresh, hidden images are made visible again after
                            // the update; a clean refresh leaves them as they are.
                            if (!cleanRefresh) {
                                guestFeed.showHiddenImages();
                            }
                        } catch (IllegalStateException ise) {
                            // An IllegalStateException from any step is logged and swallowed,
                            // later steps including restoreLikedStates are skipped, and the event
                            // still reports the server's success.
                            Crashlytics.logException(ise);
                        }
                    }
                }
                return event;
            }
        });
    }

    public void removeWedding(final long userId, final long weddingId) {
        // DELETE with a body built by NetManagerPayload; the wedding to remove is identified by
        // the path.
        final Request apiRequest = new RequestV4(getContext(), "DELETE", NetManagerUrls.weddingPath(userId, weddingId));
        try {
            apiRequest.setBody(NetManagerPayload.testPayload());
            executeRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, Object responseBody) {
                    NetEvent response = new RemoveWeddingEvent(httpCode, weddingId);
                    if (response.isHttpSuccess()) {
                        // A success starts a separate getWeddings request to refresh the stored
                        // list; it is not awaited, so this event is returned before that refresh
                        // completes.
                        getWeddings(userId);
                    }
                    return response;
                }
            });
        }catch (JSONException e) {
            // A failure building the body is logged and no request is sent; the caller is not
            // told.
            Crashlytics.logException(e);
        }
    }

    public void getWeddings(final long userId) {
        // Fetches the full list of the user's weddings for the alternate guest weddings path.
        final Request request = new RequestV4(getContext(), "GET", NetManagerUrls.guestWeddingsAltPath(userId));
        executeRequest(request, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, Object responseBody) {
                GetWeddingsEvent event = new GetWeddingsEvent(httpCode);
                if (event.isHttpSuccess()) {
                    if (responseBody instanceof JSONArray) {
                        final JSONArray jsonWeddings = (JSONArray) responseBody;
                        // The whole array is handed to saveWeddings; a success code with a
                        // non-array body saves nothing.
                        JsonToDaoWedding.saveWeddings(DbHelper.getDaoSession(getContext()), jsonWeddings);
                    }

                }
                return event;
            }
        });
    }

    public void getWedding(final long weddingId) {
        // The wedding is fetched by id alone, with no user in the path.
        final Request request = new RequestV4(getContext(), "GET", NetManagerUrls.weddingByIdPath(weddingId));
        executeRequest(request, new OnFinishListener() {
            @Override
            public NetEvent onFinish(int httpCode, Object responseBody) {
                final GetWeddingEvent weddingEvent = new GetWeddingEvent(httpCode, weddingId);
                if (weddingEvent.isHttpSuccess()) {
                    if (responseBody instanceof JSONObject) {
                        final JSONObject jsonObject = (JSONObject) responseBody;
                        final DaoSession daoSession = DbHelper.getDaoSession(getContext());
                        // The stored row is loaded first because refreshWeddingDetails updates an
                        // existing Wedding rather than creating one.
                        final Wedding wedding = daoSession.getWeddingDao().load(weddingId);
                        JSONObject jsonInstagram = jsonObject.optJSONObject("instagram");
                        if (jsonInstagram != null) {
                            // optBoolean returns false when access_token_valid is missing; when
                            // there is no instagram object at all, forceRefresh is left unset
                            // here.
                            weddingEvent.setForceRefresh(jsonInstagram.optBoolean("access_token_valid"));
                        }
                        // If the wedding is not stored locally the response is not saved, though
                        // the event still carries success and any forceRefresh value.
                        if (wedding != null) {
                            JsonToDaoWedding.refreshWeddingDetails(daoSession, wedding, jsonObject,getContext(),
                                    DisplayUtils.getDisplayInfo(getContext()).screenWidth);
                        }
                    }

                }
                return weddingEvent;
            }
        });
    }

    public void removeLike(final long weddingId, final long photoId, final long imageId, final long guestId) {
        // Counterpart of addLike, sending DELETE to the alias likes path with a random unlike
        // value in the body.
        final Request request = new RequestV4(getContext(), "DELETE", NetManagerUrls.photoLikesPathAlias(weddingId, photoId, guestId));
        final JSONObject params;
        try {
            params = new JSONObject().put("unlike", RandomUtils.nextRandomInt());
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final NetEvent event = new RemoveLikeEvent(httpCode, weddingId, photoId);
                    if (event.isHttpSuccess()) {
                        final StreamImage image = DbHelper.getDaoSession(getContext()).getStreamImageDao().load(imageId);
                        if (image != null) {
                            // The count never goes below zero: 3 becomes 2, while 0 or a missing
                            // count becomes 0.
                            if (image.getTotalLikes() != null && image.getTotalLikes() > 0) {
                                image.setTotalLikes(image.getTotalLikes() - 1);
                            } else {
                                image.setTotalLikes(0);
                            }
                            image.setLiked(false);
                            // Both the lowered count and the cleared liked flag are persisted by
                            // this single update.
                            image.update();
                        }
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setPushPreference(final long userId, final PushNotificationUtils.PushNotificationType type, final boolean enabled) {
        // Sent as a PUT to the guest resource, with the body built by NetManagerPayload from the
        // type and the enabled flag.
        final Request request = new RequestV4(getContext(), "PUT", NetManagerUrls.guestPath(userId));
        final JSONObject params;
        try {
            params = NetManagerPayload.pushSettingPayload(type, enabled);
            request.setBody(params);
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    // Type and enabled are echoed on the event so listeners know which setting the
                    // status code refers to.
                    return new SetPushPreferenceEvent(httpCode, type, enabled);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setWeddingDate(final String userId, final long  date) {
        // userId here is a String, unlike the long ids elsewhere, and the request is an
        // authenticated RequestV3 as in createMelviRiaUser.
        final Request request = new RequestV3(getContext(), "PUT", NetManagerUrls.userWeddingPath(userId));
        request.setAuthenticated(true);
        try {
            // Any JSONException from weddingDateParams is rethrown unchecked to the caller.
            request.setBody(NetManagerPayload.weddingDateParams(date));
            executeRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, Object responseBody) {
                    return new SetWeddingDateEvent(httpCode, userId);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public UploadRequestEvent uploadRequest(final long userId, final long weddingId, final long timePosted) {
        // First of the two upload steps, run through sendRequest so the event is returned to the
        // caller instead of being delivered later; the time is sent as a body even though the
        // method is GET.
        final Request request = new RequestV4(getContext(), "GET", NetManagerUrls.newPhotoPath(userId, weddingId));
        final JSONObject params;
        try {
            // timePosted has the offset from DateUtils.getTimeZoneOffset subtracted before
            // formatting, so with an offset of one hour, 3,600,000 ms, the sent time is one hour
            // earlier than the raw value.
            final long offsetTimePosted = timePosted - DateUtils.getTimeZoneOffset();
            final String formattedTime = DateUtils.isoDateFormat.format(new Date(offsetTimePosted));
            Log.d("NetManager", "timePosted: "+formattedTime);
            params = new JSONObject().put("time_posted", formattedTime);
            request.setBody(params);

            // The cast holds because every branch of this listener builds an UploadRequestEvent.
            return (UploadRequestEvent) sendRequest(request, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final UploadRequestEvent event;

                    if (HttpUtils.isSuccessCode(httpCode) && responseBody instanceof JSONObject) {
                        final JSONObject jsonObject = (JSONObject) responseBody;

                        // Every top-level key is copied as a string through optString, so a
                        // response {"key":"a","size":5} becomes the map key to "a" and size to
                        // "5".
                        final Map<String, String> destinationRequestParams = new HashMap<String, String>(jsonObject.length());
                        for (final Iterator<String> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
                            final String key = keyIter.next();
                            destinationRequestParams.put(key, jsonObject.optString(key));
                        }
                        event = new UploadRequestEvent(httpCode, destinationRequestParams);
                    } else if (HttpUtils.isSuccessCode(httpCode) && !(responseBody instanceof JSONObject)) {
                        Crashlytics.log("Request for photo upload returned a non JSON object!");
                        event = new UploadRequestEvent(402, null);
                    } else {
                        // Any failure code is passed through unchanged with null params.
                        event = new UploadRequestEvent(httpCode, null);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public UploadCompletedEvent uploadCompleted(final long userId, final long weddingId, final long timePosted) {
        // Second upload step, also run through sendRequest; it posts the same offset time_posted
        // used by uploadRequest.
        final Request apiRequest = new RequestV4(getContext(), "POST", NetManagerUrls.weddingPhotosPath(userId, weddingId));
        final JSONObject params;
        try {
            final long offsetTimePosted = timePosted - DateUtils.getTimeZoneOffset();
            final String formattedTime = DateUtils.isoDateFormat.format(new Date(offsetTimePosted));
            params = new JSONObject().put("time_posted", formattedTime);
            apiRequest.setBody(params);

            return (UploadCompletedEvent) sendRequest(apiRequest, new OnFinishListener() {
                @Override
                public NetEvent onFinish(int httpCode, final Object responseBody) {
                    final UploadCompletedEvent event;
                    // On success the event carries id, which optLong turns into 0 if missing, and
                    // the e string from the response.
                    if (HttpUtils.isSuccessCode(httpCode) && responseBody instanceof JSONObject) {
                        JSONObject jsonResponse = (JSONObject) responseBody;
                        event = new UploadCompletedEvent(httpCode, jsonResponse.optLong("id"), jsonResponse.optString("e"));
                    } else {
                        // Any failure code, or a success with a non-object body, yields the event
                        // with only the status code.
                        event = new UploadCompletedEvent(httpCode);
                    }
                    return event;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    protected void executeRequest(final Request request, OnFinishListener onFinishListener) {
        // A new task is created for every request; the listener's returned NetEvent goes to that
        // task rather than back to the caller, who gets nothing from this method.
        final RequestAsyncTask asyncTask = new RequestAsyncTask(request, onFinishListener);
        // Execution goes through the New Relic AsyncTaskInstrumentation wrapper instead of calling
        // execute on the task directly.
        AsyncTaskInstrumentation.execute(asyncTask);
    }

    /**
     * The listener is attached before execute, so the returned event is the one onFinish built.
     * Unlike executeRequest, this blocks the caller.
     */
    protected NetEvent sendRequest(Request request, OnFinishListener onFinishListener) {
        request.setListener(onFinishListener);
        return request.execute();
    }

    /**
     * Final, so every listener reads the application context stored at construction rather than
     * one a subclass could supply.
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * The single callback each request uses to turn the status code and parsed body into its
     * NetEvent; the body may be a JSONObject, a JSONArray or something else, which is why
     * listeners test its type before casting.
     */
    public interface OnFinishListener {
        NetEvent onFinish(int httpCode, Object responseBody);
    }
}
