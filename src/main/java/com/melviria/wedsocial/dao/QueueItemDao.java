/*
 * Maps QueueItem objects to rows of the QUEUE_ITEM table and back. Each Properties ordinal is also
 * that column's position in createTable, its 0-based cursor offset in readEntity, and (plus one)
 * its 1-based bind index in bindValues, so the four must be changed together. Booleans are stored
 * as 1/0 integers and dates as epoch milliseconds. On insert a null id lets SQLite choose the row
 * id, which updateKeyAfterInsert copies back into the entity, and attachEntity hands the session
 * to the entity so its own update and refresh calls can reach this DAO.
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
 * DAO for table QUEUE_ITEM.
*/
public class QueueItemDao extends AbstractDao<QueueItem, Long> {

    public static final String TABLENAME = "QUEUE_ITEM";

    /**
     * Properties of entity QueueItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column; the boolean true argument
         * marks it as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImageLocation = new Property(1, String.class, "imageLocation", false, "IMAGE_LOCATION");
        public final static Property InProgress = new Property(2, boolean.class, "inProgress", false, "IN_PROGRESS");
        public final static Property WasSuccessful = new Property(3, boolean.class, "wasSuccessful", false, "WAS_SUCCESSFUL");
        public final static Property Caption = new Property(4, String.class, "caption", false, "CAPTION");
        public final static Property TimeUploaded = new Property(5, java.util.Date.class, "timeUploaded", false, "TIME_UPLOADED");
        public final static Property TimeTaken = new Property(6, java.util.Date.class, "timeTaken", false, "TIME_TAKEN");
        public final static Property WeddingId = new Property(7, long.class, "weddingId", false, "WEDDING_ID");
    };

    /**
     * Kept so attachEntity can pass the same session to every entity this DAO attaches.
     */
    private DaoSession daoSession;


    public QueueItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS 'QUEUE_ITEM' (",
        // so it does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "'QUEUE_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE_LOCATION' TEXT NOT NULL ," + // 1: imageLocation
                "'IN_PROGRESS' INTEGER NOT NULL ," + // 2: inProgress
                "'WAS_SUCCESSFUL' INTEGER NOT NULL ," + // 3: wasSuccessful
                "'CAPTION' TEXT," + // 4: caption
                "'TIME_UPLOADED' INTEGER NOT NULL ," + // 5: timeUploaded
                "'TIME_TAKEN' INTEGER," + // 6: timeTaken
                "'WEDDING_ID' INTEGER NOT NULL );"; // 7: weddingId

        SQLiteInstrumentation.execSQL(db, sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUEUE_ITEM'";
        
        SQLiteInstrumentation.execSQL(db, sql);
    }

    /**
     * Clearing first makes any nullable column left unbound here become NULL, instead of keeping a
     * value bound for an earlier entity.
     */
    protected void bindValues(SQLiteStatement stmt, QueueItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, which is NULL, so SQLite assigns the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The NOT NULL columns have no null check: imageLocation and timeUploaded must be set
        // before saving, or binding fails (a null timeUploaded throws NullPointerException on
        // getTime).
        stmt.bindString(2, entity.getImageLocation());
        // Stored as 1 for true and 0 for false, matching the INTEGER column type.
        stmt.bindLong(3, entity.isInProgress() ? 1L: 0L);
        stmt.bindLong(4, entity.isWasSuccessful() ? 1L: 0L);
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(5, caption);
        }
        // Dates become milliseconds since the epoch; for example new Date(1000) is stored as 1000.
        stmt.bindLong(6, entity.getTimeUploaded().getTime());
 
        java.util.Date timeTaken = entity.getTimeTaken();
        if (timeTaken != null) {
            stmt.bindLong(7, timeTaken.getTime());
        }
        stmt.bindLong(8, entity.getWeddingId());
    }

    protected void attachEntity(QueueItem entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Columns are read at offset plus ordinal, so a row can start past column 0; with offset 0,
     * caption is read from column 4.
     */
    public QueueItem readEntity(Cursor cursor, int offset) {
        QueueItem entity = new QueueItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // imageLocation
            cursor.getShort(offset + 2) != 0, // inProgress
            cursor.getShort(offset + 3) != 0, // wasSuccessful
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // caption
            new java.util.Date(cursor.getLong(offset + 5)), // timeUploaded
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // timeTaken
            cursor.getLong(offset + 7) // weddingId
        );
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing object in place from the current row, using the same
     * offsets as the constructor form above.
     */
    public void readEntity(Cursor cursor, QueueItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageLocation(cursor.getString(offset + 1));
        entity.setInProgress(cursor.getShort(offset + 2) != 0);
        entity.setWasSuccessful(cursor.getShort(offset + 3) != 0);
        entity.setCaption(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeUploaded(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setTimeTaken(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setWeddingId(cursor.getLong(offset + 7));
     }
    
    /**
     * Writes the row id SQLite assigned back into the entity, so later update or refresh calls
     * target that row.
     */
    protected Long updateKeyAfterInsert(QueueItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than throwing.
     */
    public Long getKey(QueueItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true allows rows of this table to be updated, not only inserted and deleted.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

}
