/*
 * Holds one instance of each of the seven entity DAOs for a single session, all sharing the same
 * database. Each DAO config is cloned from the master's map before its identity scope is set, so
 * separate sessions don't share cached entities. Each DAO is also registered under its entity
 * class, so the session's generic calls can find it.
 */
package com.melviria.wedsocial.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig weddingConfig;
    private final DaoConfig streamImageConfig;
    private final DaoConfig commentConfig;
    private final DaoConfig eventConfig;
    private final DaoConfig hotelConfig;
    private final DaoConfig queueItemConfig;
    private final DaoConfig notificationConfig;

    private final WeddingDao weddingDao;
    private final StreamImageDao streamImageDao;
    private final CommentDao commentDao;
    private final EventDao eventDao;
    private final HotelDao hotelDao;
    private final QueueItemDao queueItemDao;
    private final NotificationDao notificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, and initIdentityScope then gives this
        // session its own scope of the requested type.
        weddingConfig = daoConfigMap.get(WeddingDao.class).clone();
        weddingConfig.initIdentityScope(type);

        streamImageConfig = daoConfigMap.get(StreamImageDao.class).clone();
        streamImageConfig.initIdentityScope(type);

        commentConfig = daoConfigMap.get(CommentDao.class).clone();
        commentConfig.initIdentityScope(type);

        eventConfig = daoConfigMap.get(EventDao.class).clone();
        eventConfig.initIdentityScope(type);

        hotelConfig = daoConfigMap.get(HotelDao.class).clone();
        hotelConfig.initIdentityScope(type);

        queueItemConfig = daoConfigMap.get(QueueItemDao.class).clone();
        queueItemConfig.initIdentityScope(type);

        notificationConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationConfig.initIdentityScope(type);

        // The DAOs are built only after every config exists. Each one receives this session, so
        // that CommentDao, for example, can attach the comments it loads.
        weddingDao = new WeddingDao(weddingConfig, this);
        streamImageDao = new StreamImageDao(streamImageConfig, this);
        commentDao = new CommentDao(commentConfig, this);
        eventDao = new EventDao(eventConfig, this);
        hotelDao = new HotelDao(hotelConfig, this);
        queueItemDao = new QueueItemDao(queueItemConfig, this);
        notificationDao = new NotificationDao(notificationConfig, this);

        // Maps each entity class to its DAO for the base session's generic insert, load and delete
        // methods.
        registerDao(Wedding.class, weddingDao);
        registerDao(StreamImage.class, streamImageDao);
        registerDao(Comment.class, commentDao);
        registerDao(Event.class, eventDao);
        registerDao(Hotel.class, hotelDao);
        registerDao(QueueItem.class, queueItemDao);
        registerDao(Notification.class, notificationDao);
    }

    /**
     * Empties every cache, so later loads build fresh objects from the database instead of
     * returning previously cached instances.
     */
    public void clearAllIdentityScopes() {
        weddingConfig.getIdentityScope().clear();
        streamImageConfig.getIdentityScope().clear();
        commentConfig.getIdentityScope().clear();
        eventConfig.getIdentityScope().clear();
        hotelConfig.getIdentityScope().clear();
        queueItemConfig.getIdentityScope().clear();
        notificationConfig.getIdentityScope().clear();
    }

    public WeddingDao getWeddingDao() {
        return weddingDao;
    }

    public StreamImageDao getStreamImageDao() {
        return streamImageDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public HotelDao getHotelDao() {
        return hotelDao;
    }

    public QueueItemDao getQueueItemDao() {
        return queueItemDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

}
