/*
 * Maps the schema-7 COMMENT table for greenDAO, with Properties tying each Comment field to a
 * column by ordinal, and offers a static helper that drops the table.
 */
package com.melviria.wedsocial.dao.v7;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COMMENT in schema 7.
 */
public class CommentDao extends SnapshotDao<Comment> {

    /**
     * DaoConfig reads this field by reflection as the table name, so it stays public and static.
     */
    public static final String TABLENAME = "COMMENT";

    /**
     * Ordinals 0 to 4 follow the Comment constructor order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property StreamImageId = new Property(2, long.class, "streamImageId", false, "STREAM_IMAGE_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
    }

    public CommentDao(DaoConfig config) {
        super(config, Comment.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does nothing instead of
        // making execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'");
    }

}
