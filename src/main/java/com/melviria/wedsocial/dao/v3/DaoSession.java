/*
 * Builds one EventDao and one WeddingDao over the database passed in and hands them out through
 * getters, so both work on the same connection.
 */
package com.melviria.wedsocial.dao.v3;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-3 DAOs that MigrateV2ToV3 and MigrateV3ToV4 use.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Both DAOs are made once in the constructor, so each getter returns the same instance for the
     * whole life of the session.
     */
    private final EventDao eventDao;
    private final WeddingDao weddingDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        eventDao = new EventDao(new DaoConfig(db, EventDao.class));
        weddingDao = new WeddingDao(new DaoConfig(db, WeddingDao.class));
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public WeddingDao getWeddingDao() {
        return weddingDao;
    }

}
