/*
 * Describes the schema-2 EVENT table to greenDAO through TABLENAME and the Properties list, and
 * can drop that table. Its thirteen property ordinals must match the order of the Event
 * constructor's parameters.
 */
package com.melviria.wedsocial.dao.v2;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT in schema 2.
 */
public class EventDao extends SnapshotDao<Event> {

    public static final String TABLENAME = "EVENT";

    public static class Properties {
        /**
         * Id is the primary key on column _id. Each ordinal is the column's position, and the
         * order follows the Event constructor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EventName = new Property(2, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        /**
         * Longitude is ordinal 7 and Latitude is ordinal 8, the same order as in the Event
         * constructor.
         */
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property AdditionalInfo = new Property(10, String.class, "additionalInfo", false, "ADDITIONAL_INFO");
        public final static Property Website = new Property(11, String.class, "website", false, "WEBSITE");
        /**
         * WeddingId is declared as long.class, the only primitive property here, which matches
         * Event's non-nullable weddingId.
         */
        public final static Property WeddingId = new Property(12, long.class, "weddingId", false, "WEDDING_ID");
    }

    public EventDao(DaoConfig config) {
        // Event.class is passed to the superclass together with the config.
        super(config, Event.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Calls db.execSQL directly. With ifExists false, the statement throws if EVENT no longer
        // exists.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'");
    }

}
