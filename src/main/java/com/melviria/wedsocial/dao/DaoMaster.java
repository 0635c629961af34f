/*
 * Entry point to the local greenDAO schema. It lists the seven entity DAOs, creates and drops
 * their tables together, and opens sessions over one database. SCHEMA_VERSION is handed to
 * SQLiteOpenHelper, which calls onCreate for a new database and onUpgrade when the stored version
 * is lower. DevOpenHelper upgrades by dropping every table and recreating them empty, which
 * discards all stored rows.
 */
package com.melviria.wedsocial.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /** Indicates version of DB schema. */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here, which fails if any of these tables already exists.
        WeddingDao.createTable(db, ifNotExists);
        StreamImageDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        HotelDao.createTable(db, ifNotExists);
        QueueItemDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing true drops only the tables that exist, so a partly created schema is still
        // cleared.
        WeddingDao.dropTable(db, ifExists);
        StreamImageDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        HotelDao.dropTable(db, ifExists);
        QueueItemDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registered class gets a config that sessions later clone. DaoSession looks up a
        // config for each of these seven classes.
        super(db, SCHEMA_VERSION);
        registerDaoClass(WeddingDao.class);
        registerDaoClass(StreamImageDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(HotelDao.class);
        registerDaoClass(QueueItemDao.class);
        registerDaoClass(NotificationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use the Session identity scope, so within one session a given row id
        // maps to one cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in onCreate.
     * Upgrades by dropping all tables (DANGER: all data will be lost).
     */
    public static class DevOpenHelper extends OpenHelper {

        protected DevOpenHelper() {
            super(null, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Runs after the drop, so every table is recreated empty at the new version.
            onCreate(db);
        }

    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }

    }

}
