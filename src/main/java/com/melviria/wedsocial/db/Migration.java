/*
 * One upgrade step that starts from getFromVersion and links back through getPreviousMigration;
 * migrate returns the version reached.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    public int getFromVersion();
    public Migration getPreviousMigration();

    int migrate(SQLiteDatabase db, int currentVersion);
}
