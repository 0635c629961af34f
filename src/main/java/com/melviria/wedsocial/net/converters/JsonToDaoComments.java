package com.melviria.wedsocial.net.converters;

import android.database.sqlite.SQLiteConstraintException;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melviria.wedsocial.dao.Comment;
import com.melviria.wedsocial.dao.CommentDao;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes one image's comment list from the server into the local database, replacing whatever
 * comments that image had before.
 */
public final class JsonToDaoComments {

    /**
     * imageId must be the local key of a StreamImage row, because it is passed to load() and not
     * to a server-id query.
     */
    public static void saveComments(DaoSession daoSession, final long imageId, final JSONArray array) {
        //This is a method in a generated code
        final StreamImageDao streamImageDao = daoSession.getStreamImageDao();
        final CommentDao commentDao = daoSession.getCommentDao();

        // The full payload and the id are logged as breadcrumbs, so they appear in any later crash
        // report.
        Crashlytics.log("JSON data: " + JSONArrayInstrumentation.toString(array));
        Crashlytics.log("photoId was: " + imageId);


        //Deletes the old comments of the StreamImage with current's imageId
        final StreamImage streamImage = streamImageDao.load(imageId);

        //This is creating a runnable for data from json
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {

                try {
                    // Deleted in the insert transaction, so a failed insert keeps the old comments.
                    commentDao.deleteInTx(commentDao.queryBuilder().where(CommentDao.Properties.StreamImageId.eq(streamImage.getId())).list());
                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject commentJson = array.getJSONObject(i);

                        long id = commentJson.optLong("id");
                        String content = commentJson.optString("content");
                        String firstName = commentJson.optString("first_name");
                        String lastName = commentJson.optString("last_name");
                        long guestId = commentJson.optLong("posted_by_id");

                        Crashlytics.log("id was: " + id); //Breadcrumbs for crash reports #Crashlytics
                        Crashlytics.log("content was: " + content);
                        Crashlytics.log("first_name was: " + firstName);
                        Crashlytics.log("last_name was: " + lastName);
                        Crashlytics.log("posted_by_id was: " + guestId);

                    //Inserting a comment of the streamImage
                    try {
                        // A constraint violation skips only this comment; the remaining comments
                        // are still inserted.
                        commentDao.insert(new Comment(id, content, streamImage.getId(), firstName, lastName, guestId));
                            }
                        catch (SQLiteConstraintException ex) {
                        Crashlytics.logException(ex); //Reporting the caught exception #Crashlytics
                        }
                    }
                // The count is the array length, so it includes any comment skipped above.
                streamImage.setTotalComments(array.length());
                streamImageDao.update(streamImage);

                } catch (JSONException e) {
                    // Rethrown unchecked because Runnable.run cannot throw JSONException, so the
                    // error propagates out of runInTx.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
