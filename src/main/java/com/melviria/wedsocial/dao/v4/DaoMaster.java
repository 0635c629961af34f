package com.melviria.wedsocial.dao.v4;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens sessions on a database in schema 4.
 */
public class DaoMaster {

    private final SQLiteDatabase db;

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
    }

    public DaoSession newSession() {
        return new DaoSession(db);
    }

}
