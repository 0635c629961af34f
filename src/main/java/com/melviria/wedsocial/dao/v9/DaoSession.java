/*
 * Gives schema-9 code one shared StreamImageDao on the database handed in, built once per session.
 */
package com.melviria.wedsocial.dao.v9;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-9 DAOs that MigrateV8ToV9 uses.
 */
public class DaoSession extends AbstractDaoSession {

    private final StreamImageDao streamImageDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        // DaoConfig reads TABLENAME and Properties from the DAO class reflectively.
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

}
