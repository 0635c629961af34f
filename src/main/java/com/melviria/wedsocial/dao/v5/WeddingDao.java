/*
 * Describes the schema-5 WEDDING table for greenDAO. Properties maps the nine Wedding fields to
 * columns with ordinals 0 to 8, and dropTable removes the table. The class declares no
 * createTable.
 */
package com.melviria.wedsocial.dao.v5;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table WEDDING in schema 5.
 */
public class WeddingDao extends SnapshotDao<Wedding> {

    public static final String TABLENAME = "WEDDING";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property WeddingDate = new Property(2, java.util.Date.class, "weddingDate", false, "WEDDING_DATE");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property WeddingCode = new Property(4, String.class, "weddingCode", false, "WEDDING_CODE");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Initialized = new Property(6, Boolean.class, "initialized", false, "INITIALIZED");
        public final static Property Website = new Property(7, String.class, "website", false, "WEBSITE");
        /**
         * ADMIN is the last column, at ordinal 8, and has a primitive boolean type, so its value
         * is never null.
         */
        public final static Property Admin = new Property(8, boolean.class, "admin", false, "ADMIN");
    }

    public WeddingDao(DaoConfig config) {
        super(config, Wedding.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false and WEDDING is missing, SQLite rejects the DROP and execSQL throws
        // an SQLException. If it is true, the call does nothing then. A successful drop removes
        // every wedding row with the table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEDDING'");
    }

}
