/*
 * Maps StreamImage objects to and from the 19-column STREAM_IMAGE SQLite table for greenDAO's
 * AbstractDao, whose insert, update and query paths call bindValues and readEntity. Each
 * Properties ordinal fixes a column's position in createTable, its cursor index (offset + ordinal)
 * and its bind index (ordinal + 1). GuestFeed filters this table through Properties.WeddingId and
 * Properties.VisibleToUser, and it reveals images with updateInTx, which writes each row through
 * bindValues. Four columns are NOT NULL and are bound and read without null checks; the others are
 * nullable and round-trip null.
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
 * DAO for table STREAM_IMAGE.
 */
public class StreamImageDao extends AbstractDao<StreamImage, Long> {

    public static final String TABLENAME = "STREAM_IMAGE";

    /**
     * Properties of entity StreamImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * A boxed Boolean, so null, true and false are three distinct stored states: NULL, 1 and
         * 0.
         */
        public final static Property IsUploading = new Property(2, Boolean.class, "isUploading", false, "IS_UPLOADING");
        public final static Property TotalComments = new Property(3, Integer.class, "totalComments", false, "TOTAL_COMMENTS");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property LargeUrl = new Property(5, String.class, "largeUrl", false, "LARGE_URL");
        public final static Property FullUrl = new Property(6, String.class, "fullUrl", false, "FULL_URL");
        public final static Property FirstName = new Property(7, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(8, String.class, "lastName", false, "LAST_NAME");
        public final static Property SavedLocally = new Property(9, Boolean.class, "savedLocally", false, "SAVED_LOCALLY");
        /**
         * A Float kept in a REAL column; it is bound through bindDouble and read back with
         * getFloat.
         */
        public final static Property AspectRatio = new Property(10, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        /**
         * Primitive boolean, so LIKED is always written and never read back as null.
         */
        public final static Property Liked = new Property(11, boolean.class, "liked", false, "LIKED");
        public final static Property TotalLikes = new Property(12, Integer.class, "totalLikes", false, "TOTAL_LIKES");
        public final static Property GuestId = new Property(13, Long.class, "guestId", false, "GUEST_ID");
        /**
         * A Date kept as epoch milliseconds in a NOT NULL column.
         */
        public final static Property TimeUploaded = new Property(14, java.util.Date.class, "timeUploaded", false, "TIME_UPLOADED");
        /**
         * Primitive boolean in a NOT NULL column; GuestFeed queries it with eq(true) and eq(false)
         * to split visible images from hidden ones.
         */
        public final static Property VisibleToUser = new Property(15, boolean.class, "visibleToUser", false, "VISIBLE_TO_USER");
        public final static Property TimeTaken = new Property(16, java.util.Date.class, "timeTaken", false, "TIME_TAKEN");
        public final static Property IsFromInstagram = new Property(17, Boolean.class, "isFromInstagram", false, "IS_FROM_INSTAGRAM");
        /**
         * GuestFeed combines this with VisibleToUser to limit each query to one wedding.
         */
        public final static Property WeddingId = new Property(18, long.class, "weddingId", false, "WEDDING_ID");
    }

    /**
     * Kept so that attachEntity can give the session to each loaded StreamImage.
     */
    private DaoSession daoSession;


    public StreamImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns are LIKED, TIME_UPLOADED, VISIBLE_TO_USER and WEDDING_ID, and each
        // matches a field that bindValues binds with no null check.
        String sql = "CREATE TABLE " + constraint + "'STREAM_IMAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SERVER_ID' INTEGER," + // 1: serverId
                "'IS_UPLOADING' INTEGER," + // 2: isUploading
                "'TOTAL_COMMENTS' INTEGER," + // 3: totalComments
                "'URL' TEXT," + // 4: url
                "'LARGE_URL' TEXT," + // 5: largeUrl
                "'FULL_URL' TEXT," + // 6: fullUrl
                "'FIRST_NAME' TEXT," + // 7: firstName
                "'LAST_NAME' TEXT," + // 8: lastName
                "'SAVED_LOCALLY' INTEGER," + // 9: savedLocally
                "'ASPECT_RATIO' REAL," + // 10: aspectRatio
                "'LIKED' INTEGER NOT NULL ," + // 11: liked
                "'TOTAL_LIKES' INTEGER," + // 12: totalLikes
                "'GUEST_ID' INTEGER," + // 13: guestId
                "'TIME_UPLOADED' INTEGER NOT NULL ," + // 14: timeUploaded
                "'VISIBLE_TO_USER' INTEGER NOT NULL ," + // 15: visibleToUser
                "'TIME_TAKEN' INTEGER," + // 16: timeTaken
                "'IS_FROM_INSTAGRAM' INTEGER," + // 17: isFromInstagram
                "'WEDDING_ID' INTEGER NOT NULL );"; // 18: weddingId
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STREAM_IMAGE'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, StreamImage entity) {
        // Starts from all-NULL parameters, so any null field that is skipped is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        Boolean isUploading = entity.getIsUploading();
        if (isUploading != null) {
            // Nullable Booleans bind 1 for true and 0 for false, and a null leaves the parameter
            // NULL.
            stmt.bindLong(3, isUploading ? 1L : 0L);
        }

        Integer totalComments = entity.getTotalComments();
        if (totalComments != null) {
            stmt.bindLong(4, totalComments);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String largeUrl = entity.getLargeUrl();
        if (largeUrl != null) {
            stmt.bindString(6, largeUrl);
        }

        String fullUrl = entity.getFullUrl();
        if (fullUrl != null) {
            stmt.bindString(7, fullUrl);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(8, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(9, lastName);
        }

        Boolean savedLocally = entity.getSavedLocally();
        if (savedLocally != null) {
            stmt.bindLong(10, savedLocally ? 1L : 0L);
        }

        Float aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            // The float widens to a double for binding, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(11, aspectRatio);
        }
        // liked is a primitive, so it is bound on every call.
        stmt.bindLong(12, entity.isLiked() ? 1L : 0L);

        Integer totalLikes = entity.getTotalLikes();
        if (totalLikes != null) {
            stmt.bindLong(13, totalLikes);
        }

        Long guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(14, guestId);
        }
        // timeUploaded is dereferenced without a check, so an entity whose timeUploaded is null
        // throws NullPointerException here and is neither inserted nor updated.
        stmt.bindLong(15, entity.getTimeUploaded().getTime());
        // GuestFeed.showHiddenImages sets this flag to true before updateInTx, so hidden rows
        // change here from 0 to 1.
        stmt.bindLong(16, entity.isVisibleToUser() ? 1L : 0L);

        java.util.Date timeTaken = entity.getTimeTaken();
        if (timeTaken != null) {
            stmt.bindLong(17, timeTaken.getTime());
        }

        Boolean isFromInstagram = entity.getIsFromInstagram();
        if (isFromInstagram != null) {
            stmt.bindLong(18, isFromInstagram ? 1L : 0L);
        }
        // Index 19 is ordinal 18 plus one, the last column.
        stmt.bindLong(19, entity.getWeddingId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(StreamImage entity) {
        // The superclass step runs first, and then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, found at offset within the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public StreamImage readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, while NOT NULL ones are read directly; a
        // stored VISIBLE_TO_USER of 0 gives false, and a TIME_UPLOADED of 2000 gives new
        // Date(2000).
        StreamImage entity = new StreamImage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isUploading
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // totalComments
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // largeUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firstName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastName
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // savedLocally
                cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // aspectRatio
                cursor.getShort(offset + 11) != 0, // liked
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // totalLikes
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // guestId
                new java.util.Date(cursor.getLong(offset + 14)), // timeUploaded
                cursor.getShort(offset + 15) != 0, // visibleToUser
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // timeTaken
                cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isFromInstagram
                cursor.getLong(offset + 18) // weddingId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StreamImage entity, int offset) {
        // Overwrites an existing entity's fields using the same column rules as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsUploading(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setTotalComments(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLargeUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirstName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSavedLocally(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAspectRatio(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setLiked(cursor.getShort(offset + 11) != 0);
        entity.setTotalLikes(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setGuestId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setTimeUploaded(new java.util.Date(cursor.getLong(offset + 14)));
        entity.setVisibleToUser(cursor.getShort(offset + 15) != 0);
        entity.setTimeTaken(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setIsFromInstagram(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setWeddingId(cursor.getLong(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StreamImage entity, long rowId) {
        // After an insert, the generated row id becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StreamImage entity) {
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
