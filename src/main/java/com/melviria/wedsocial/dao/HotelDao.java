/*
 * Maps Hotel objects to and from the HOTEL SQLite table for greenDAO's AbstractDao, which drives
 * the statement and cursor callbacks below. Each Properties ordinal fixes three positions at once:
 * the column's place in createTable, its cursor index (offset + ordinal) and its statement bind
 * index (ordinal + 1). The DAO keeps its session so that attachEntity can hand it to each loaded
 * Hotel for getWedding. Schema SQL goes through SQLiteInstrumentation.execSQL rather than straight
 * to the database.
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
 * DAO for table HOTEL.
 */
public class HotelDao extends AbstractDao<Hotel, Long> {

    public static final String TABLENAME = "HOTEL";

    /**
     * Properties of entity Hotel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, mapped to '_id'; ordinals 0 to 11 must stay in
         * step with createTable, bindValues and both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Website = new Property(5, String.class, "website", false, "WEBSITE");
        public final static Property AdditionalInfo = new Property(6, String.class, "additionalInfo", false, "ADDITIONAL_INFO");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ThumbnailIsLogo = new Property(9, Boolean.class, "thumbnailIsLogo", false, "THUMBNAIL_IS_LOGO");
        public final static Property Order = new Property(10, Integer.class, "order", false, "ORDER");
        /**
         * Primitive long, matching the NOT NULL WEDDING_ID column and Hotel's long field.
         */
        public final static Property WeddingId = new Property(11, long.class, "weddingId", false, "WEDDING_ID");
    }

    /**
     * Kept alongside the superclass copy so that attachEntity can pass it to each Hotel.
     */
    private DaoSession daoSession;


    public HotelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'HOTEL' (...), so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except WEDDING_ID allows NULL, and '_id' as INTEGER PRIMARY KEY lets SQLite
        // assign the row id when id is left unbound.
        String sql = "CREATE TABLE " + constraint + "'HOTEL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'ADDRESS' TEXT," + // 4: address
                "'WEBSITE' TEXT," + // 5: website
                "'ADDITIONAL_INFO' TEXT," + // 6: additionalInfo
                "'PHONE' TEXT," + // 7: phone
                "'THUMBNAIL' TEXT," + // 8: thumbnail
                "'THUMBNAIL_IS_LOGO' INTEGER," + // 9: thumbnailIsLogo
                "'ORDER' INTEGER," + // 10: order
                "'WEDDING_ID' INTEGER NOT NULL );"; // 11: weddingId
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOTEL'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Hotel entity) {
        // Clearing first makes every parameter NULL, so a null field skipped below is stored as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so property ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(6, website);
        }

        String additionalInfo = entity.getAdditionalInfo();
        if (additionalInfo != null) {
            stmt.bindString(7, additionalInfo);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }

        Boolean thumbnailIsLogo = entity.getThumbnailIsLogo();
        if (thumbnailIsLogo != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0.
            stmt.bindLong(10, thumbnailIsLogo ? 1L : 0L);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(11, order);
        }
        // Always bound, because weddingId is a primitive and the column is NOT NULL.
        stmt.bindLong(12, entity.getWeddingId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Hotel entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset; offset is non-zero when this entity's columns
        // follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Hotel readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getDouble or getLong would
        // turn NULL into 0; a NULL LATITUDE gives a null Double, not 0.0, and a stored
        // THUMBNAIL_IS_LOGO of 1 gives true through getShort != 0.
        Hotel entity = new Hotel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
                cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // website
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // additionalInfo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnail
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // thumbnailIsLogo
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // order
                cursor.getLong(offset + 11) // weddingId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Hotel entity, int offset) {
        // Applies the same per-column rules as the constructing readEntity, but overwrites the
        // fields of an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWebsite(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdditionalInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnailIsLogo(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setWeddingId(cursor.getLong(offset + 11));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Hotel entity, long rowId) {
        // The SQLite row id becomes the entity's id, so an entity inserted with a null id receives
        // its generated key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Hotel entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
