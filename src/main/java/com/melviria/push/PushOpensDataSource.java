package com.melviria.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads, stores, and deletes push opens in a SQLite database.
 */
class PushOpensDataSource {
  private final PushSQLiteHelper dbHelper;
  private final SQLiteDatabase database;

  public PushOpensDataSource(Context context) {
    dbHelper = new PushSQLiteHelper(context);
    // The database is opened for writing once here and shared by every method below; after close()
    // none of them can be used.
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes the database.
   */
  public void close() {
    dbHelper.close();
  }

  /**
   * Inserts a new push open record into the database.
   *
   * @return the id of the newly inserted push open
   */
  public long insertOpen(PushOpen open) {
    ContentValues values = new ContentValues();
    values.put("item_id", open.getItemId());
    values.put("device_id", open.getDeviceId());
    values.put("opened_at", open.getOpenedAt().getTime());
    // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is still
    // stored on the open and returned.
    long id = database.insert("opens", null, values);
    open.setId(id);
    return id;
  }

  /**
   * @return the list of all push opens that have been saved in the database.
   */
  public List<PushOpen> loadOpens() {
    Cursor cursor = database.query("opens",
        PushSQLiteHelper.columns, null, null, null, null, null);
    ArrayList<PushOpen> opens = new ArrayList<>(cursor.getCount());
    // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop adds
    // nothing.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      opens.add(readOpen(cursor));
      cursor.moveToNext();
    }
    cursor.close();
    return opens;
  }

  /**
   * Deletes the open with a particular id from the database.
   */
  public void deleteById(long id) {
    // Deletes nothing when no row has this id.
    database.delete("opens",
        "_id = " + id, null);
  }

  /**
   * Deletes the given open from the database.
   */
  public void deleteOpen(PushOpen open) {
    deleteById(open.getId());
  }

  private static PushOpen readOpen(Cursor cursor) {
    // The indexes follow PushSQLiteHelper.columns: _id, device_id, item_id, opened_at. Reordering
    // that array changes which value each argument receives.
    return new PushOpen(cursor.getLong(0), cursor.getLong(1),
        cursor.getLong(2), new Date(cursor.getLong(3)));
  }
}
