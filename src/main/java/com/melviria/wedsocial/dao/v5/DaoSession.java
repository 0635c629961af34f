/*
 * Builds one StreamImageDao and one WeddingDao for schema 5 on the same database and returns them
 * through getters.
 */
package com.melviria.wedsocial.dao.v5;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-5 DAOs that MigrateV4ToV5 and MigrateV5ToV6 use.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Both DAOs are made once in the constructor, so each getter returns the same instance on
     * every call during this session.
     */
    private final StreamImageDao streamImageDao;
    private final WeddingDao weddingDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
        weddingDao = new WeddingDao(new DaoConfig(db, WeddingDao.class));
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

    public WeddingDao getWeddingDao() {
        return weddingDao;
    }

}
