/*
 * Maps Notification objects to and from the NOTIFICATION SQLite table for greenDAO's AbstractDao.
 * Each Properties ordinal sets a column's position in createTable, its cursor index (offset +
 * ordinal) and its bind index (ordinal + 1), so all of these must change together. Unlike
 * HotelDao, this DAO keeps no session and does not override attachEntity, since Notification has
 * no relation to resolve. The only type conversion is dateTime, stored as a millisecond INTEGER.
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
 * DAO for table NOTIFICATION.
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property ThumbnailLarge = new Property(5, String.class, "thumbnailLarge", false, "THUMBNAIL_LARGE");
        /**
         * Declared as Date but stored in an INTEGER column; bindValues and readEntity do the
         * conversion by hand.
         */
        public final static Property DateTime = new Property(6, java.util.Date.class, "dateTime", false, "DATE_TIME");
        public final static Property WeddingId = new Property(7, long.class, "weddingId", false, "WEDDING_ID");
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'NOTIFICATION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FIRST_NAME' TEXT," + // 1: firstName
                "'LAST_NAME' TEXT," + // 2: lastName
                "'MESSAGE' TEXT," + // 3: message
                "'TYPE' TEXT," + // 4: type
                "'THUMBNAIL_LARGE' TEXT," + // 5: thumbnailLarge
                "'DATE_TIME' INTEGER," + // 6: dateTime
                "'WEDDING_ID' INTEGER NOT NULL );"; // 7: weddingId
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notification entity) {
        // Resets every parameter to NULL, so the null checks below can simply skip a null field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String thumbnailLarge = entity.getThumbnailLarge();
        if (thumbnailLarge != null) {
            stmt.bindString(6, thumbnailLarge);
        }

        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // Dates bind as milliseconds since the epoch: a Date holding 1500 ms binds 1500, and
            // readEntity rebuilds it as new Date(1500).
            stmt.bindLong(7, dateTime.getTime());
        }
        // Bound unconditionally because weddingId is a primitive; index 8 is ordinal 7 plus one.
        stmt.bindLong(8, entity.getWeddingId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // DATE_TIME is null-checked before conversion, because getLong on NULL would give 0 and so
        // a Date at the epoch instead of null.
        Notification entity = new Notification( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnailLarge
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // dateTime
                cursor.getLong(offset + 7) // weddingId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Refills an existing entity using the same per-column rules as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailLarge(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setWeddingId(cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Notification entity, long rowId) {
        // Copies SQLite's generated row id into the entity, so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Notification entity) {
        // A null entity gives a null key instead of an exception.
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
