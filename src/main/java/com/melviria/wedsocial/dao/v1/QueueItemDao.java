/*
 * Describes the schema-1 QUEUE_ITEM table to greenDAO through TABLENAME and the Properties list,
 * and can drop that table. The column positions must match the QueueItem constructor's parameter
 * order.
 */
package com.melviria.wedsocial.dao.v1;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table QUEUE_ITEM in schema 1.
 */
public class QueueItemDao extends SnapshotDao<QueueItem> {

    public static final String TABLENAME = "QUEUE_ITEM";

    public static class Properties {
        /**
         * Ordinals 0 to 5 follow the QueueItem constructor's order. Id is the primary key on
         * column _id, and Synced, Pending and Timestamp are primitive types.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Synced = new Property(2, boolean.class, "synced", false, "SYNCED");
        public final static Property Pending = new Property(3, boolean.class, "pending", false, "PENDING");
        public final static Property Created = new Property(4, java.util.Date.class, "created", false, "CREATED");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
    }

    public QueueItemDao(DaoConfig config) {
        // QueueItem.class is passed to the superclass together with the config.
        super(config, QueueItem.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Calls db.execSQL directly. With ifExists false, the statement throws if QUEUE_ITEM is
        // already gone.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUEUE_ITEM'");
    }

}
