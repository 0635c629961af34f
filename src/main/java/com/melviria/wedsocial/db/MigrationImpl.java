package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Base of the MigrateV* steps.
 */
public abstract class MigrationImpl implements Migration {

    public abstract int getToVersion();

    /** Logs this step and the version the upgrade started from. */
    protected void logMigration(SQLiteDatabase db, int currentVersion) {
        Log.i("Migration", "Migrating " + db.getPath() + " from version " + getFromVersion() + " to " + getToVersion()
                + " (upgrade started at version " + currentVersion + ")");
    }

}
