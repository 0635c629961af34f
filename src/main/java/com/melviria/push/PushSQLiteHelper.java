package com.melviria.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates, upgrades, and sets up the push opens table and provides
 * a list of columns.
 */
class PushSQLiteHelper extends SQLiteOpenHelper {
  /**
   * Columns in the opens table.
   */
  public static final String[] columns = { "_id", "device_id", "item_id",
      "opened_at" };

  public PushSQLiteHelper(Context context) {
    // Schema version 1. Raising it calls onUpgrade, which leaves the existing table unchanged.
    super(context, "push.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    // The column order matches PushSQLiteHelper.columns, which readOpen reads by index.
    database.execSQL("CREATE TABLE 'opens' ('_id' INTEGER PRIMARY KEY, 'device_id' INTEGER NOT NULL, 'item_id' INTEGER NOT NULL, 'opened_at' INTEGER NOT NULL);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion,
      int newVersion) {}
}
