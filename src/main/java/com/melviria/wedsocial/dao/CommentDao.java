/*
 * Maps Comment objects to rows of the COMMENT table and back for greenDAO. Four places describe
 * the same six columns and must change together: the column order in createTable, the ordinals in
 * Properties, the 1-based bind indices in bindValues and the 0-based cursor offsets in readEntity.
 * On insert, the new row id is written back into the entity, and loaded entities are attached to
 * the session that owns this DAO.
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
 * DAO for table COMMENT.
 */
public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's index. The true flag marks id as the primary key,
         * which is stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property StreamImageId = new Property(2, long.class, "streamImageId", false, "STREAM_IMAGE_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property PostedById = new Property(5, Long.class, "postedById", false, "POSTED_BY_ID");
    }

    private DaoSession daoSession;


    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'COMMENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE' TEXT NOT NULL ," + // 1: message
                "'STREAM_IMAGE_ID' INTEGER NOT NULL ," + // 2: streamImageId
                "'FIRST_NAME' TEXT," + // 3: firstName
                "'LAST_NAME' TEXT," + // 4: lastName
                "'POSTED_BY_ID' INTEGER);"; // 5: postedById
        // Routed through SQLiteInstrumentation rather than calling db.execSQL directly.
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // The statement is reused, so clearing first matters. Each null field below is skipped,
        // and without the clear it would keep the previous entity's value instead of being bound
        // as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves column 1 unbound, so SQLite assigns the primary key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMessage());
        stmt.bindLong(3, entity.getStreamImageId());

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        Long postedById = entity.getPostedById();
        if (postedById != null) {
            stmt.bindLong(6, postedById);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Comment entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the entity's first column, and a NULL id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, for example 0 for a plain
        // query. Columns offset + 1 and offset + 2 are read without null checks because MESSAGE
        // and STREAM_IMAGE_ID are NOT NULL.
        Comment entity = new Comment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // message
                cursor.getLong(offset + 2), // streamImageId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // postedById
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same null handling as
        // the form that builds a new Comment.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.getString(offset + 1));
        entity.setStreamImageId(cursor.getLong(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostedById(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. A value of 42, for example, becomes
        // the comment's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Comment entity) {
        // A null entity has no key, so null is returned.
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
