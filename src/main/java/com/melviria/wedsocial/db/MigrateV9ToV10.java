/*
 * Replaces the event table with the current schema and adds a notification table. No rows are
 * copied, so existing events are discarded and both tables start empty.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.EventDao;
import com.melviria.wedsocial.dao.NotificationDao;

public class MigrateV9ToV10 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV8ToV9();
    }

    @Override
    public int getFromVersion() {
        return 9;
    }

    public int getToVersion() {
        return 10;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            // Passing false drops the table without an existence check, so an absent event table
            // throws. With no catch here, that exception propagates unwrapped and the transaction
            // rolls back.
            com.melviria.wedsocial.dao.v9.EventDao.dropTable(db, false);

            EventDao.createTable(db, true);
            NotificationDao.createTable(db, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return getToVersion();
    }
}
