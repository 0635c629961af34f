/*
 * Builds one WeddingDao and one StreamImageDao for schema 4 over the same database and returns
 * them through getters.
 */
package com.melviria.wedsocial.dao.v4;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-4 DAOs that MigrateV3ToV4 and MigrateV4ToV5 use.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Both DAOs are made once in the constructor, so each getter returns the same instance on
     * every call.
     */
    private final WeddingDao weddingDao;
    private final StreamImageDao streamImageDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        weddingDao = new WeddingDao(new DaoConfig(db, WeddingDao.class));
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
    }

    public WeddingDao getWeddingDao() {
        return weddingDao;
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

}
