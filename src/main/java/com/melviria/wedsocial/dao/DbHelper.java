package com.melviria.wedsocial.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import com.melviria.wedsocial.Application;
import com.melviria.wedsocial.db.UpgradeHelper;

/**
 * Opens the app's database and gives out its session, which the Application holds.
 */
public final class DbHelper {

    public static final String DATABASE_NAME = "wedsocial";

    private DbHelper() {
    }

    /** Opens the database, creating or upgrading it, and hands its session to the application. */
    public static void initDatabase(Application application) {
        SQLiteDatabase db = new UpgradeHelper(application, DATABASE_NAME, null).getWritableDatabase();
        application.setDaoSession(new DaoMaster(db).newSession());
    }

    public static DaoSession getDaoSession(Context context) {
        return ((Application) context.getApplicationContext()).getDaoSession();
    }

    public static DaoSession getDaoSession(Fragment fragment) {
        return getDaoSession(fragment.getActivity());
    }

    /**
     * Empties every table for logout. The tables are dropped and created again in one transaction
     * and the cached entities are forgotten, so the session keeps working on the empty database.
     */
    public static void clearDatabase(Application application) {
        DaoSession daoSession = application.getDaoSession();
        SQLiteDatabase db = daoSession.getDatabase();
        db.beginTransaction();
        try {
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        daoSession.clearAllIdentityScopes();
    }

}
