/*
 * Describes the schema-2 STREAM_IMAGE table for greenDAO and creates it. The Properties constants
 * map each StreamImage field to a column. createTable declares the same eleven columns in the same
 * order, so the property with ordinal n is the nth column, counting from 0, in the CREATE
 * statement.
 */
package com.melviria.wedsocial.dao.v2;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table STREAM_IMAGE in schema 2.
 */
public class StreamImageDao extends SnapshotDao<StreamImage> {

    public static final String TABLENAME = "STREAM_IMAGE";

    public static class Properties {
        /**
         * The fourth argument, true, marks id as the primary key. It is stored in column _id,
         * which createTable declares as INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TotalComments = new Property(1, Integer.class, "totalComments", false, "TOTAL_COMMENTS");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property LargeUrl = new Property(3, String.class, "largeUrl", false, "LARGE_URL");
        public final static Property FullUrl = new Property(4, String.class, "fullUrl", false, "FULL_URL");
        public final static Property FirstName = new Property(5, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(6, String.class, "lastName", false, "LAST_NAME");
        public final static Property SavedLocally = new Property(7, Boolean.class, "savedLocally", false, "SAVED_LOCALLY");
        public final static Property AspectRatio = new Property(8, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        /**
         * This is a java.util.Date field, yet createTable gives its column the type INTEGER.
         */
        public final static Property TimeTaken = new Property(9, java.util.Date.class, "timeTaken", false, "TIME_TAKEN");
        public final static Property WeddingId = new Property(10, long.class, "weddingId", false, "WEDDING_ID");
    }

    public StreamImageDao(DaoConfig config) {
        // Binds this DAO to the schema-2 StreamImage class, not to a class of the same name in
        // another schema package.
        super(config, StreamImage.class);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // If ifNotExists is false and STREAM_IMAGE already exists, SQLite rejects the statement
        // and execSQL throws an SQLException. If it is true, the call does nothing in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'STREAM_IMAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TOTAL_COMMENTS' INTEGER," + // 1: totalComments
                "'URL' TEXT," + // 2: url
                "'LARGE_URL' TEXT," + // 3: largeUrl
                "'FULL_URL' TEXT," + // 4: fullUrl
                "'FIRST_NAME' TEXT," + // 5: firstName
                "'LAST_NAME' TEXT," + // 6: lastName
                "'SAVED_LOCALLY' INTEGER," + // 7: savedLocally
                "'ASPECT_RATIO' REAL," + // 8: aspectRatio
                "'TIME_TAKEN' INTEGER," + // 9: timeTaken
                "'WEDDING_ID' INTEGER NOT NULL );"); // 10: weddingId
    }

}
