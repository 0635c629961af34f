/*
 * Describes the schema-8 QUEUE_ITEM table for greenDAO: Properties maps each QueueItem field to a
 * column by ordinal, and createTable builds the table in that column order.
 */
package com.melviria.wedsocial.dao.v8;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table QUEUE_ITEM in schema 8.
 */
public class QueueItemDao extends SnapshotDao<QueueItem> {

    /**
     * DaoConfig reads this field by reflection as the table name.
     */
    public static final String TABLENAME = "QUEUE_ITEM";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImageLocation = new Property(1, String.class, "imageLocation", false, "IMAGE_LOCATION");
        public final static Property InProgress = new Property(2, boolean.class, "inProgress", false, "IN_PROGRESS");
        public final static Property WasSuccessful = new Property(3, boolean.class, "wasSuccessful", false, "WAS_SUCCESSFUL");
        public final static Property Caption = new Property(4, String.class, "caption", false, "CAPTION");
        /**
         * TimeUploaded sits at 5, ahead of TimeTaken at 6, so TimeTaken and WeddingId are one
         * place higher than in the schema-7 QueueItemDao.
         */
        public final static Property TimeUploaded = new Property(5, java.util.Date.class, "timeUploaded", false, "TIME_UPLOADED");
        public final static Property TimeTaken = new Property(6, java.util.Date.class, "timeTaken", false, "TIME_TAKEN");
        public final static Property WeddingId = new Property(7, long.class, "weddingId", false, "WEDDING_ID");
    }

    public QueueItemDao(DaoConfig config) {
        super(config, QueueItem.class);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses CREATE TABLE IF NOT EXISTS, a no-op on an existing table, or a plain
        // CREATE TABLE, which fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Five columns are NOT NULL. IMAGE_LOCATION and TIME_UPLOADED are among them though held
        // as object types, along with the columns of the three primitive fields. A row with a null
        // imageLocation or timeUploaded is rejected on insert.
        db.execSQL("CREATE TABLE " + constraint + "'QUEUE_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE_LOCATION' TEXT NOT NULL ," + // 1: imageLocation
                "'IN_PROGRESS' INTEGER NOT NULL ," + // 2: inProgress
                "'WAS_SUCCESSFUL' INTEGER NOT NULL ," + // 3: wasSuccessful
                "'CAPTION' TEXT," + // 4: caption
                "'TIME_UPLOADED' INTEGER NOT NULL ," + // 5: timeUploaded
                "'TIME_TAKEN' INTEGER," + // 6: timeTaken
                "'WEDDING_ID' INTEGER NOT NULL );"); // 7: weddingId
    }

}
