/*
 * Builds one QueueItemDao and one StreamImageDao over the given schema-1 database when the session
 * is created. The getters return those same two instances every time, so every caller of one
 * session shares them.
 */
package com.melviria.wedsocial.dao.v1;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-1 DAOs that MigrateV1ToV2 uses.
 */
public class DaoSession extends AbstractDaoSession {

    private final QueueItemDao queueItemDao;
    private final StreamImageDao streamImageDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        queueItemDao = new QueueItemDao(new DaoConfig(db, QueueItemDao.class));
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
    }

    public QueueItemDao getQueueItemDao() {
        return queueItemDao;
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

}
