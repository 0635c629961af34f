/*
 * Maps Wedding objects to rows of the WEDDING table through greenDAO. The column positions must
 * agree everywhere they appear: Properties, the CREATE TABLE statement, bindValues and both
 * readEntity methods all use the same nine columns, from the _id key at 0 to ADMIN at 8. On a
 * write, bindValues copies the entity's fields into a statement. On a read, readEntity builds or
 * refills an entity from a cursor. After that, attachEntity gives the entity this DAO's session so
 * that Wedding.update() can reach the DAO. Nullable fields are left unbound and read back as null,
 * while admin is always stored as 0 or 1.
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
 * DAO for table WEDDING.
 */
public class WeddingDao extends AbstractDao<Wedding, Long> {

    /**
     * The same table name is written out literally in the createTable and dropTable statements, so
     * the three must be changed together.
     */
    public static final String TABLENAME = "WEDDING";

    /**
     * Properties of entity Wedding.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset that readEntity reads and is one less than the
         * statement index that bindValues binds. For example, Title has ordinal 1, is read at
         * offset + 1 and is bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property WeddingDate = new Property(2, java.util.Date.class, "weddingDate", false, "WEDDING_DATE");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property WeddingCode = new Property(4, String.class, "weddingCode", false, "WEDDING_CODE");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Initialized = new Property(6, Boolean.class, "initialized", false, "INITIALIZED");
        public final static Property Website = new Property(7, String.class, "website", false, "WEBSITE");
        /**
         * Admin is a primitive boolean, which is why its column is NOT NULL and bindValues binds
         * it without a null check.
         */
        public final static Property Admin = new Property(8, boolean.class, "admin", false, "ADMIN");
    }

    /**
     * This reference is kept here so that attachEntity can hand the session to Wedding.attach,
     * which takes the WeddingDao from it.
     */
    private DaoSession daoSession;


    public WeddingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS 'WEDDING' (", so
        // it does not fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'WEDDING' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'WEDDING_DATE' INTEGER," + // 2: weddingDate
                "'IMAGE_URL' TEXT," + // 3: imageUrl
                "'WEDDING_CODE' TEXT," + // 4: weddingCode
                "'PASSWORD' TEXT," + // 5: password
                "'INITIALIZED' INTEGER," + // 6: initialized
                "'WEBSITE' TEXT," + // 7: website
                "'ADMIN' INTEGER NOT NULL );"; // 8: admin
        // Runs through the instrumentation wrapper rather than calling db.execSQL directly.
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEDDING'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Wedding entity) {
        // Statements are reused across entities, and a null field below is simply not bound.
        // Without this clear, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks the rowid on insert, and
        // updateKeyAfterInsert then copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        java.util.Date weddingDate = entity.getWeddingDate();
        if (weddingDate != null) {
            // Dates are stored as epoch milliseconds from getTime(), and readEntity turns them
            // back with new Date(long).
            stmt.bindLong(3, weddingDate.getTime());
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String weddingCode = entity.getWeddingCode();
        if (weddingCode != null) {
            stmt.bindString(5, weddingCode);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        Boolean initialized = entity.getInitialized();
        if (initialized != null) {
            // This is a three-way value: null stays NULL, true is stored as 1 and false as 0.
            // readEntity turns NULL back into null rather than false.
            stmt.bindLong(7, initialized ? 1L : 0L);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(8, website);
        }
        // Bound on every call because the ADMIN column is NOT NULL.
        stmt.bindLong(9, entity.isAdmin() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Wedding entity) {
        // The superclass attach runs first, and then the entity gets the session so that its
        // update() finds a DAO instead of throwing "detached".
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets those columns start later
        // in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Wedding readEntity(Cursor cursor, int offset) {
        // The arguments follow the Wedding constructor's parameter order, which is also the column
        // order. Every nullable column is checked with isNull so that NULL becomes null rather
        // than 0 or an empty value.
        Wedding entity = new Wedding( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // weddingDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weddingCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // initialized
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // website
                cursor.getShort(offset + 8) != 0 // admin
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Wedding entity, int offset) {
        // Uses the same mapping as the other readEntity, but overwrites the fields of an existing
        // instance instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeddingDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeddingCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInitialized(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setWebsite(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdmin(cursor.getShort(offset + 8) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Wedding entity, long rowId) {
        // The new rowId becomes the entity's id, so later calls to update() and getKey work on
        // this entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Wedding entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity type, which
        // Wedding.update() depends on.
        return true;
    }

}
