package com.melviria.wedsocial.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table QUEUE_ITEM.
 */
public class QueueItem implements Serializable {

    private Long id;
    /** Not-null value. */
    private String imageLocation;
    private boolean inProgress;
    private boolean wasSuccessful;
    private String caption;
    /** Not-null value. */
    private java.util.Date timeUploaded;
    private java.util.Date timeTaken;
    /**
     * This is a primitive, so an item built with the no-arg constructor has weddingId 0 until it
     * is set.
     */
    private long weddingId;

    /**
     * Transient, so a deserialized item has no session or DAO. update() and refresh() then throw
     * DaoException until attach() is called again.
     */
    private transient DaoSession daoSession;
    private transient QueueItemDao dao;

    private Wedding wedding;
    private Long wedding__resolvedKey;


    public QueueItem() {
    }

    /**
     * No checks are made here. imageLocation and timeUploaded may be passed as null, but both must
     * be set before the item is written, because binding either one fails.
     */
    public QueueItem(Long id, String imageLocation, boolean inProgress, boolean wasSuccessful, String caption, java.util.Date timeUploaded, java.util.Date timeTaken, long weddingId) {
        this.id = id;
        this.imageLocation = imageLocation;
        this.inProgress = inProgress;
        this.wasSuccessful = wasSuccessful;
        this.caption = caption;
        this.timeUploaded = timeUploaded;
        this.timeTaken = timeTaken;
        this.weddingId = weddingId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the item: dao becomes null, so later update() or refresh() calls
        // throw.
        dao = daoSession != null ? daoSession.getQueueItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getImageLocation() {
        return imageLocation;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isWasSuccessful() {
        return wasSuccessful;
    }

    public void setWasSuccessful(boolean wasSuccessful) {
        this.wasSuccessful = wasSuccessful;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** Not-null value. */
    public java.util.Date getTimeUploaded() {
        return timeUploaded;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTimeUploaded(java.util.Date timeUploaded) {
        this.timeUploaded = timeUploaded;
    }

    public java.util.Date getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(java.util.Date timeTaken) {
        this.timeTaken = timeTaken;
    }

    /** Not-null value. */
    public long getWeddingId() {
        return weddingId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setWeddingId(long weddingId) {
        this.weddingId = weddingId;
    }

    /** Entity must be attached to an entity context. */
    public void update() {
        // Only the DAO reference is checked. An item built with a constructor and never attached
        // always throws here.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    /** Entity must be attached to an entity context. */
    public void refresh() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.refresh(this);
    }

}
