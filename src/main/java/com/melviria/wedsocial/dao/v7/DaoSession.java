/*
 * Builds the three schema-7 DAOs on one SQLiteDatabase and returns them from getters. Stream
 * images, queue items and comments are therefore read and written through the same connection and
 * any transaction open on it.
 */
package com.melviria.wedsocial.dao.v7;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The schema-7 DAOs that MigrateV6ToV7 and MigrateV7ToV8 use.
 */
public class DaoSession extends AbstractDaoSession {

    private final StreamImageDao streamImageDao;
    private final QueueItemDao queueItemDao;
    private final CommentDao commentDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        // Each DaoConfig takes its table name and column list from the DAO class passed in.
        streamImageDao = new StreamImageDao(new DaoConfig(db, StreamImageDao.class));
        queueItemDao = new QueueItemDao(new DaoConfig(db, QueueItemDao.class));
        commentDao = new CommentDao(new DaoConfig(db, CommentDao.class));
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

    public QueueItemDao getQueueItemDao() {
        return queueItemDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

}
