/*
 * Maps Event objects to the EVENT table. Properties fixes column ordinals 0 to 14, and
 * createTable, bindValues, readKey and both readEntity methods must all use that same order.
 * Statements bind at ordinal + 1 and cursors read at offset + ordinal. After an insert,
 * updateKeyAfterInsert writes the row id back into the entity, and attachEntity gives the entity
 * the session that its getWedding needs. DDL runs through the SQLiteInstrumentation execSQL
 * wrapper.
 */
package com.melviria.wedsocial.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT.
 */
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * The table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the cursor offset of the column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EventName = new Property(2, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property AdditionalInfo = new Property(10, String.class, "additionalInfo", false, "ADDITIONAL_INFO");
        public final static Property Website = new Property(11, String.class, "website", false, "WEBSITE");
        public final static Property ImageUrl = new Property(12, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * ORDER is an SQL keyword; createTable can still use it as a column name because it quotes
         * every name.
         */
        public final static Property Order = new Property(13, Integer.class, "order", false, "ORDER");
        /**
         * long.class rather than Long matches the NOT NULL column and the primitive field.
         */
        public final static Property WeddingId = new Property(14, long.class, "weddingId", false, "WEDDING_ID");
    }

    /**
     * Kept so attachEntity can hand the session to each entity.
     */
    private DaoSession daoSession;


    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, _id INTEGER PRIMARY KEY is an alias of the rowid, so an insert with a null id
        // gets a key assigned by the database.
        String sql = "CREATE TABLE " + constraint + "'EVENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'EVENT_NAME' TEXT," + // 2: eventName
                "'ADDRESS' TEXT," + // 3: address
                "'DATE' INTEGER," + // 4: date
                "'START_TIME' TEXT," + // 5: startTime
                "'END_TIME' TEXT," + // 6: endTime
                "'LONGITUDE' REAL," + // 7: longitude
                "'LATITUDE' REAL," + // 8: latitude
                "'TYPE' TEXT," + // 9: type
                "'ADDITIONAL_INFO' TEXT," + // 10: additionalInfo
                "'WEBSITE' TEXT," + // 11: website
                "'IMAGE_URL' TEXT," + // 12: imageUrl
                "'ORDER' INTEGER," + // 13: order
                "'WEDDING_ID' INTEGER NOT NULL );"; // 14: weddingId
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing; DbHelper.clearDatabase passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // A statement may be reused, so clearing first makes a null field bind as NULL rather than
        // keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, one more than the ordinal; for example, Name at
            // ordinal 1 binds at position 2.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(3, eventName);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // The Date becomes milliseconds; for example, new Date(1000) binds 1000.
            stmt.bindLong(5, date.getTime());
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(9, latitude);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }

        String additionalInfo = entity.getAdditionalInfo();
        if (additionalInfo != null) {
            stmt.bindString(11, additionalInfo);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(12, website);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(13, imageUrl);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(14, order);
        }
        // Bound on every call with no null check, because the field is primitive; an unset
        // weddingId is stored as 0.
        stmt.bindLong(15, entity.getWeddingId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Event entity) {
        super.attachEntity(entity);
        // After super registers the entity, it receives the session so its getWedding can load
        // lazily.
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns begin partway through a wider cursor row; the key is at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals 0 to 14; every nullable column is
        // checked with isNull so NULL becomes null rather than 0.
        Event entity = new Event( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
                cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longitude
                cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latitude
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // additionalInfo
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // website
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imageUrl
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // order
                cursor.getLong(offset + 14) // weddingId
        );
        // The WEDDING_ID column is NOT NULL, so it is read without an isNull check.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refreshes an existing instance in place; the cached wedding is kept, but getWedding
        // checks the new weddingId against its key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdditionalInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebsite(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImageUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrder(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setWeddingId(cursor.getLong(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // rowId is the new row's rowid, which equals _id because of the INTEGER PRIMARY KEY alias.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Event entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on stored events.
        return true;
    }

}
