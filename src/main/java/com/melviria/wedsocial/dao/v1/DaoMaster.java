package com.melviria.wedsocial.dao.v1;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens sessions on a database in schema 1.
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
