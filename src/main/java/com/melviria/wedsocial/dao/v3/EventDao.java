/*
 * Describes the schema-3 EVENT table for greenDAO and creates it. Properties maps fourteen Event
 * fields to columns with ordinals 0 to 13. createTable declares the columns in that same order,
 * and Event's constructor takes its arguments in that order too, so keep all three in step when
 * changing any one of them.
 */
package com.melviria.wedsocial.dao.v3;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT in schema 3.
 */
public class EventDao extends SnapshotDao<Event> {

    public static final String TABLENAME = "EVENT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EventName = new Property(2, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        /**
         * Start and end times are plain text. date, by contrast, is a java.util.Date with an
         * INTEGER column.
         */
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        /**
         * Longitude comes before latitude, at ordinals 7 and 8, both in the CREATE statement and
         * in the Event constructor. Code that passes them by position must keep that order.
         */
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property AdditionalInfo = new Property(10, String.class, "additionalInfo", false, "ADDITIONAL_INFO");
        public final static Property Website = new Property(11, String.class, "website", false, "WEBSITE");
        /**
         * ORDER is an SQL keyword; it works as a column name here because createTable quotes every
         * column name.
         */
        public final static Property Order = new Property(12, Integer.class, "order", false, "ORDER");
        public final static Property WeddingId = new Property(13, long.class, "weddingId", false, "WEDDING_ID");
    }

    public EventDao(DaoConfig config) {
        super(config, Event.class);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the empty prefix, CREATE TABLE fails with an SQLException if EVENT already exists.
        // With IF NOT EXISTS, that case becomes a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'EVENT_NAME' TEXT," + // 2: eventName
                "'ADDRESS' TEXT," + // 3: address
                "'DATE' INTEGER," + // 4: date
                "'START_TIME' TEXT," + // 5: startTime
                "'END_TIME' TEXT," + // 6: endTime
                "'LONGITUDE' REAL," + // 7: longitude
                "'LATITUDE' REAL," + // 8: latitude
                "'CATEGORY' TEXT," + // 9: category
                "'ADDITIONAL_INFO' TEXT," + // 10: additionalInfo
                "'WEBSITE' TEXT," + // 11: website
                "'ORDER' INTEGER," + // 12: order
                "'WEDDING_ID' INTEGER NOT NULL );"); // 13: weddingId
    }

}
