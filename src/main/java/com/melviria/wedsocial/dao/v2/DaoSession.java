/*
 * Builds the schema-2 QueueItemDao, StreamImageDao and EventDao over one database when the session
 * is created. Its getters return those same instances every time, so every caller of one session
 * shares them.
 */
package com.melviria.wedsocial.dao.v2;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-2 DAOs that MigrateV1ToV2 and MigrateV2ToV3 use.
 */
public class DaoSession extends AbstractDaoSession {

    private final QueueItemDao queueItemDao;
    private final StreamImageDao streamImageDao;
    private final EventDao eventDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        queueItemDao = new QueueItemDao(new DaoConfig(db, QueueItemDao.class));
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
        // EventDao has no schema-1 counterpart in v1's DaoSession, which builds only QueueItemDao
        // and StreamImageDao.
        eventDao = new EventDao(new DaoConfig(db, EventDao.class));
    }

    public QueueItemDao getQueueItemDao() {
        return queueItemDao;
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

}
