package com.melviria.wedsocial.dao.v9;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table EVENT in schema 9; no step reads or writes its rows.
 */
public class EventDao {

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'");
    }

}
