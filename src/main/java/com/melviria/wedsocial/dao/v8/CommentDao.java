/*
 * Describes the schema-8 COMMENT table for greenDAO: Properties maps each Comment field to a
 * column by ordinal, and createTable builds the table with the columns in the same order.
 */
package com.melviria.wedsocial.dao.v8;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COMMENT in schema 8.
 */
public class CommentDao extends SnapshotDao<Comment> {

    /**
     * DaoConfig reads this field by reflection as the table name.
     */
    public static final String TABLENAME = "COMMENT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property StreamImageId = new Property(2, long.class, "streamImageId", false, "STREAM_IMAGE_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        /**
         * PostedById comes last at ordinal 5, so ordinals 0 to 4 match those of the schema-7
         * CommentDao.
         */
        public final static Property PostedById = new Property(5, Long.class, "postedById", false, "POSTED_BY_ID");
    }

    public CommentDao(DaoConfig config) {
        super(config, Comment.class);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true skips creation when COMMENT exists; false makes a second create fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MESSAGE is NOT NULL even though Comment holds it as a String, so inserting a Comment
        // with a null message fails on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE' TEXT NOT NULL ," + // 1: message
                "'STREAM_IMAGE_ID' INTEGER NOT NULL ," + // 2: streamImageId
                "'FIRST_NAME' TEXT," + // 3: firstName
                "'LAST_NAME' TEXT," + // 4: lastName
                "'POSTED_BY_ID' INTEGER);"); // 5: postedById
    }

}
