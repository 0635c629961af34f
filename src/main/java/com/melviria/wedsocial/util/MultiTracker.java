/*
 * Sends screen views and events to Google Analytics, and event data to the Tag Manager data layer,
 * tagging each hit with custom dimensions for the current guest and, when one is given, a wedding.
 * A single instance is created by init and handed out by getInstance. setGuestId stores the guest
 * id that all later hits share and also passes it to Crashlytics as the user identifier. Methods
 * that take a wedding id load that wedding from the local database first. Screen and event calls
 * both build their dimensions through buildCustomDimensions and return this, so calls can be
 * chained.
 */
package com.melviria.wedsocial.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MultiTracker {
    /**
     * Zero means no guest is known. Hits then carry a null guest dimension, and events get no
     * id-based label and no data-layer guest id.
     */
    private long guestId = 0;

    /**
     * Assigned in the Tag Manager callback once the container holder result arrives, so it stays
     * null until then.
     */
    private Container container;

    private Tracker tracker;

    /**
     * Null until init runs. getInstance returns it as it is, so init must be called before any
     * tracking.
     */
    private static MultiTracker instance;

    protected MultiTracker(Context context) {
        TagManager tm = TagManager.getInstance(context);
        PendingResult<ContainerHolder> result = tm.a("GTM-XXXXXX", R.raw.gtm_default_container);
        // The container arrives asynchronously, and the constructor returns without waiting for
        // this callback.
        result.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                container = containerHolder.getContainer();
            }
        });

        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        tracker.c(true);
    }

    public MultiTracker setGuestId(long guestId) {
        this.guestId = guestId;
        // Crashlytics receives the id as text, even when it is 0 or negative.
        Crashlytics.setUserIdentifier(String.valueOf(guestId));
        return this;
    }

    public static void init(Application application) {
        // Only the first call creates the instance. Later calls, even with another application,
        // keep the existing one.
        if (instance == null) {
            instance = new MultiTracker(application);
        }
    }

    public static MultiTracker getInstance() {
        return instance;
    }

    public void onActivity(Activity activity) {
    }

    public MultiTracker trackScreen(String screenName) {
        return trackScreenView(screenName, null);
    }

    public MultiTracker trackScreenForWedding(Context c, String screenName, long weddingId) {
        // If no wedding is loaded, the null is handled downstream as "no wedding", so the hit has
        // null wedding dimensions.
        WeddingDao weddingDao = DbHelper.getDaoSession(c).getWeddingDao();
        Wedding w = weddingDao.load(weddingId);
        return trackScreenView(screenName, w);
    }

    public MultiTracker trackScreenView(String screenName, Wedding w) {
        // The screen name is set on the tracker itself, so it also stays attached to later hits
        // sent through this tracker.
        tracker.setScreenName(screenName);
        HitBuilders.AppViewBuilder b = new HitBuilders.AppViewBuilder();

        // All seven dimension keys are set on every hit, with null values where the guest or
        // wedding is missing.
        Map<Integer, String> customDimensions = buildCustomDimensions(guestId, w);
        for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
            b.setCustomDimension(entry.getKey(), entry.getValue());
        }

        tracker.send(b.build());

        return this;
    }

    public MultiTracker trackEvent(Context c, String category, String action) {
        return sendEvent(c, category, action, null, -1, null);
    }

    /**
     * Loads the wedding by id and passes no label, so the label is generated from the wedding and
     * guest ids.
     */
    public MultiTracker trackEventForGuest(Context c, String category, String action, long weddingId) {
        WeddingDao weddingDao = DbHelper.getDaoSession(c).getWeddingDao();
        Wedding w = weddingDao.load(weddingId);
        return sendEvent(c, category, action, w, -1, null);
    }

    public MultiTracker trackEventForWeddingLabel(Context c, String category, String action, long weddingId, String label) {
        WeddingDao weddingDao = DbHelper.getDaoSession(c).getWeddingDao();
        Wedding w = weddingDao.load(weddingId);
        return sendEvent(c, category, action, w, -1, label);
    }

    /**
     * The value does not reach the event value field. sendEvent turns it into the label, so 5
     * gives the label "5".
     */
    public MultiTracker trackEventWithValue(Context c, String category, String action, int value) {
        return sendEvent(c, category, action, null, value, null);
    }

    public MultiTracker trackEventWithLabel(Context c, String category, String action, String label) {
        return sendEvent(c, category, action, null, -1, label);
    }

    /**
     * A value of -1 and a null label both mean the caller gave none.
     */
    private MultiTracker sendEvent(Context c, String category, String action, Wedding w, int value, String label) {
        Map<String, Object> dataLayer = new HashMap<String, Object>(4);
        Map<String, String> data = new HashMap<String, String>(2);
        String generatedLabel = "";
        // Guest and wedding ids go into the label and the data layer only when a guest id is set.
        // With guestId 0, the generated label stays empty.
        if (guestId > 0) {
            data.put("guestId", String.valueOf(guestId));
            dataLayer.put("guestId", guestId);
            if (w != null) {
                data.put("weddingId", w.getId().toString());
                dataLayer.put("weddingId", w.getId());
                // For example, wedding 7 and guest 42 give "7_42".
                generatedLabel = String.format("%d_%d", w.getId(), guestId);
            } else {
                generatedLabel = String.valueOf(guestId);
            }
        }

        // Any value other than -1 overrides the id-based label, so 5 gives "5" whatever the ids
        // are.
        if (value != -1) {
            generatedLabel = String.valueOf(value);
        }

        // check if there is no label already
        if (label != null && w != null) {
            // An explicit label with a wedding is prefixed by the wedding id, so "share" for
            // wedding 7 becomes "7_share". An explicit label without a wedding is kept unchanged.
            // The generated label is used only when no label is given.
            label = w.getId().toString() + "_" + label;
        } else if (label == null) {
            label = generatedLabel;
        }

        HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
                    // The event value is always 0; the caller's value travels only in the label.
                    b.setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(0);

        // Uses the same dimensions as screen views, so events and screens for one guest and
        // wedding line up.
        Map<Integer, String> customDimensions = buildCustomDimensions(guestId, w);
        for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
            b.setCustomDimension(entry.getKey(), entry.getValue());
        }

        tracker.send(b.build());

        // integrate with tag manager
        DataLayer layer = TagManager.getInstance(c).getDataLayer();

        // Category and action are added after the optional guest and wedding ids, and the whole
        // map is pushed as one data-layer update.
        dataLayer.put("category", category);
        dataLayer.put("action", action);

        layer.push(dataLayer);

        return this;
    }

    /**
     * Builds Analytics Custom Dimensions for a particular wedding and user
     */
    private static Map<Integer, String> buildCustomDimensions(long guestId, Wedding wedding) {
        // Keys 1 to 7 are always filled: 1 is the wedding id, 2 the guest id, 3 the role, and 4 to
        // 7 the wedding date.
        Map<Integer, String> customDimensions = new HashMap<Integer, String>();

        if (wedding != null) {
            //CustomDimension1: WeddingID
            customDimensions.put(1, wedding.getId().toString());

            //CustomDimension4-7: Wedding Date Y/M/D/YYYYMMDD
            if (wedding.getWeddingDate() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(wedding.getWeddingDate());
                int year = cal.get(Calendar.YEAR);
                // Calendar months start at 0, so June reads as 5 and the +1 gives the usual 6.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                customDimensions.put(4, String.valueOf(year));
                customDimensions.put(5, String.valueOf(month));
                customDimensions.put(6, String.valueOf(day));
                // Zero-padded, so month 6 and day 3 end the string with "0603".
                customDimensions.put(7, String.format("%04d%02d%02d", year, month, day));
            } else {
                customDimensions.put(4, null);
                customDimensions.put(5, null);
                customDimensions.put(6, null);
                customDimensions.put(7, null);
            }
        } else {
            customDimensions.put(1, null);
            customDimensions.put(4, null);
            customDimensions.put(5, null);
            customDimensions.put(6, null);
            customDimensions.put(7, null);
        }

        //CustomDimension2: GuestID
        String guestIdVal = guestId > 0 ? String.valueOf(guestId) : null;
        // Only a positive guest id is sent; 0 or a negative id gives null.
        customDimensions.put(2, guestIdVal);

        //CustomDimension3: User Role
        String userRole = null;
        if (wedding != null) {
            // The admin of the wedding is reported as "Couple" and anyone else as "Guest". Without
            // a wedding, the role stays null.
            userRole = (wedding.isAdmin()) ? "Couple" : "Guest";
        }
        customDimensions.put(3, userRole);

        return customDimensions;
    }

}
