/*
 * Replaces the stored notifications with those in a JSON array for one wedding, logging the input
 * and each parsed field as crash-report breadcrumbs. Inside one transaction the notification table
 * is cleared and each element is inserted with a position-based id, so a parse failure undoes the
 * whole replacement.
 */
package com.melviria.wedsocial.net.converters;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.Notification;
import com.melviria.wedsocial.dao.NotificationDao;
import com.melviria.wedsocial.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToDaoNotifications {

    public static void saveNotifications(DaoSession daoSession, final long weddingId, final JSONArray array) {

        final NotificationDao notificationDao = daoSession.getNotificationDao();

        Crashlytics.log("JSON data: " + JSONArrayInstrumentation.toString(array));
        Crashlytics.log("weddingId was: " + weddingId);

        //Deletes data from old notifications with current's weddingId
        notificationDao.deleteInTx(notificationDao.queryBuilder().where(NotificationDao.Properties.WeddingId.eq(weddingId)).list());

        //This is creating a runnable for data from json
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {

                try {
                    // Clears every notification row of any wedding, not only this wedding's, so
                    // afterwards the table holds just this array's entries.
                    notificationDao.deleteAll();
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject notificationJson = array.getJSONObject(i);

                        // Ids are assigned by array position, from 1 to n; the third element gets
                        // id 3, and no server id is read.
                        Long id = i + 1L;
                        String firstName = notificationJson.optString("first_name");
                        String lastName = notificationJson.optString("last_name");
                        String message = notificationJson.optString("message");
                        String type = notificationJson.optString("type");
                        // date_time must parse; a missing key gives "", which raises
                        // ParseException, and the rethrown RuntimeException rolls back the
                        // transaction.
                        Date dateTime = DateUtils.isoDateTimeFormat.parse(notificationJson.optString("date_time"));
                        JSONObject urls = notificationJson.optJSONObject("urls");
                        // Without a "urls" object the notification is stored with a null url.
                        String url = urls != null ? urls.optString("thumbnail_800_ret") : null;

                        Crashlytics.log("id was: " + id); //Breadcrumbs for crash reports #Crashlytics
                        Crashlytics.log("first_name was: " + firstName);
                        Crashlytics.log("last_name was: " + lastName);
                        Crashlytics.log("message was: " + message);
                        Crashlytics.log("type was: " + type);
                        Crashlytics.log("dateTime was: " + dateTime);
                        Crashlytics.log("url was: " + url);



                        notificationDao.insert(new Notification(id, firstName, lastName, message, type, url, dateTime, weddingId));


                        }
                } catch (JSONException e) {
                    // getJSONObject throws when an element is not a JSON object, which aborts the
                    // transaction the same way.
                    throw new RuntimeException(e);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }
}
