package com.melviria.wedsocial.dao.v3;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens sessions on a database in schema 3.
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
