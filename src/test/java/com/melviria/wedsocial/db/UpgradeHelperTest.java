/*
 * Robolectric tests of UpgradeHelper. Each test builds an old schema by hand in the app's database
 * file, stamps its version and closes it. It then reopens the file through UpgradeHelper and reads
 * the rows back with a DaoMaster session. The first test starts from version 1 and traces old
 * columns to the fields they are expected to become at version 10; the second starts from version
 * 7 and checks that a photo's server id survives.
 */
package com.melviria.wedsocial.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.DaoMaster;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.Wedding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain platform Application replaces the app's own, so no app startup code creates or
 * upgrades the database before the test writes its old schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeHelperTest {

    @Test
    public void version1DatabaseOpensAsVersion10WithItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase(DbHelper.DATABASE_NAME, 0, null);
        // These are version-1 column names; the checks below expect CONTENT as the image location,
        // SYNCED 1 as in progress, PENDING 0 as not successful and CREATED 5000 as the upload
        // time.
        old.execSQL("CREATE TABLE QUEUE_ITEM (_id INTEGER PRIMARY KEY, CONTENT TEXT, SYNCED INTEGER, PENDING INTEGER,"
                + " CREATED INTEGER, TIMESTAMP INTEGER)");
        old.execSQL("CREATE TABLE STREAM_IMAGE (_id INTEGER PRIMARY KEY, TOTAL_COMMENTS INTEGER, URL TEXT, LARGE_URL TEXT,"
                + " FIRST_NAME TEXT, LAST_NAME TEXT, SAVED_LOCALLY INTEGER, ASPECT_RATIO REAL, TIME_TAKEN INTEGER, WEDDING_ID INTEGER)");
        old.execSQL("CREATE TABLE EVENT (_id INTEGER PRIMARY KEY, NAME TEXT, EVENT_NAME TEXT, ADDRESS TEXT, DATE INTEGER,"
                + " START_TIME TEXT, END_TIME TEXT, LONGITUDE REAL, LATITUDE REAL, CATEGORY TEXT, ADDITIONAL_INFO TEXT,"
                + " WEBSITE TEXT, WEDDING_ID INTEGER)");
        old.execSQL("CREATE TABLE WEDDING (_id INTEGER PRIMARY KEY, TITLE TEXT, WEDDING_DATE INTEGER, IMAGE_URL TEXT,"
                + " WEDDING_CODE TEXT, PASSWORD TEXT, INITIALIZED INTEGER, WEBSITE TEXT)");
        old.execSQL("CREATE TABLE COMMENT (_id INTEGER PRIMARY KEY, MESSAGE TEXT, STREAM_IMAGE_ID INTEGER, FIRST_NAME TEXT,"
                + " LAST_NAME TEXT)");
        old.execSQL("INSERT INTO QUEUE_ITEM VALUES (?, ?, ?, ?, ?, ?)", new Object[] {1, "/sdcard/a.jpg", 1, 0, 5000L, 3});
        old.execSQL("INSERT INTO STREAM_IMAGE VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {2, 4, "http:t.jpg", "http:l.jpg", "Anna", "Ben", 0, 1.5, 6000L, 3});
        old.execSQL("INSERT INTO EVENT (_id, NAME, EVENT_NAME, WEDDING_ID) VALUES (?, ?, ?, ?)", new Object[] {7, "Hall", "Dinner", 3});
        old.execSQL("INSERT INTO WEDDING VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {3, "Anna & Ben", 7000L, null, "annaben", null, 1, "http://ab.example"});
        old.execSQL("INSERT INTO COMMENT VALUES (?, ?, ?, ?, ?)", new Object[] {4, "Lovely", 2, "Cleo", "Dee"});
        // Marks the file as version 1 so the upgrade starts from there; closing releases the file
        // so UpgradeHelper opens it afresh.
        old.setVersion(1);
        old.close();

        // Opening for writing is expected to run every step from 1 up to 10, as the version check
        // confirms.
        SQLiteDatabase db = new UpgradeHelper(context, DbHelper.DATABASE_NAME, null).getWritableDatabase();
        assertEquals(10, db.getVersion());
        // A DaoMaster on this exact handle rather than DbHelper, so the reads see the file just
        // upgraded.
        DaoSession session = new DaoMaster(db).newSession();

        QueueItem item = session.getQueueItemDao().load(1L);
        assertEquals("/sdcard/a.jpg", item.getImageLocation());
        assertTrue(item.isInProgress());
        assertFalse(item.isWasSuccessful());
        assertEquals(5000L, item.getTimeUploaded().getTime());
        assertEquals(3L, item.getWeddingId());

        // Version 1 has no server id column, so the expected server id 2 equals the old _id.
        // TIME_TAKEN 6000 is expected as both time taken and time uploaded, and SAVED_LOCALLY 0
        // still yields a visible photo.
        StreamImage image = session.getStreamImageDao().load(2L);
        assertEquals(Long.valueOf(2), image.getServerId());
        assertEquals("http:l.jpg", image.getLargeUrl());
        assertEquals(6000L, image.getTimeTaken().getTime());
        assertEquals(6000L, image.getTimeUploaded().getTime());
        assertTrue(image.isVisibleToUser());
        assertEquals(3L, image.getWeddingId());

        Wedding wedding = session.getWeddingDao().load(3L);
        assertEquals("Anna & Ben", wedding.getTitle());
        assertEquals("annaben", wedding.getWeddingCode());
        // Version 1 has no admin column, so the wedding is expected to come out as not admin.
        assertFalse(wedding.isAdmin());

        assertEquals("Lovely", session.getCommentDao().load(4L).getMessage());
        // MigrateV9ToV10 recreates EVENT without its rows; HOTEL and NOTIFICATION start empty.
        assertEquals(0, session.getEventDao().count());
        assertEquals(0, session.getHotelDao().count() + session.getNotificationDao().count());
    }

    @Test
    public void version7PhotosKeepTheirServerIds() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase(DbHelper.DATABASE_NAME, 0, null);
        // The version-7 greenDAO class writes that version's STREAM_IMAGE schema; false means the
        // table must not already exist.
        com.melviria.wedsocial.dao.v7.StreamImageDao.createTable(old, false);
        old.execSQL("CREATE TABLE QUEUE_ITEM (_id INTEGER PRIMARY KEY, IMAGE_LOCATION TEXT, IN_PROGRESS INTEGER,"
                + " WAS_SUCCESSFUL INTEGER, CAPTION TEXT, TIME_TAKEN INTEGER, WEDDING_ID INTEGER)");
        old.execSQL("CREATE TABLE COMMENT (_id INTEGER PRIMARY KEY, MESSAGE TEXT, STREAM_IMAGE_ID INTEGER, FIRST_NAME TEXT,"
                + " LAST_NAME TEXT)");
        // EVENT needs only an id here, since a later step recreates the table.
        old.execSQL("CREATE TABLE EVENT (_id INTEGER PRIMARY KEY)");
        // SERVER_ID 41 differs from _id 2, so the final check tells a kept server id apart from
        // one copied from _id as in the version-1 path.
        old.execSQL("INSERT INTO STREAM_IMAGE (_id, SERVER_ID, IS_UPLOADING, LIKED, TIME_TAKEN, VISIBLE_TO_USER, WEDDING_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {2, 41, 0, 0, 6000L, 1, 3});
        old.setVersion(7);
        old.close();

        SQLiteDatabase db = new UpgradeHelper(context, DbHelper.DATABASE_NAME, null).getWritableDatabase();
        assertEquals(Long.valueOf(41), new DaoMaster(db).newSession().getStreamImageDao().load(2L).getServerId());
    }
}
