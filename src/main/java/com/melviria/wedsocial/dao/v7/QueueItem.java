/*
 * Holds one schema-7 QUEUE_ITEM row, set once by the constructor and read through getters, with no
 * setters. Constructor parameters follow QueueItemDao.Properties ordinals 0 to 6.
 */
package com.melviria.wedsocial.dao.v7;

/**
 * Row of table QUEUE_ITEM in schema 7.
 */
public class QueueItem {

    private Long id;
    private String imageLocation;
    /**
     * inProgress and wasSuccessful are boxed Boolean, so each may be null as well as true or
     * false; callers must check for null before unboxing, or a NullPointerException follows.
     */
    private Boolean inProgress;
    private Boolean wasSuccessful;
    private String caption;
    private java.util.Date timeTaken;
    /**
     * Primitive, so every queue item carries a wedding id.
     */
    private long weddingId;

    public QueueItem(Long id, String imageLocation, Boolean inProgress, Boolean wasSuccessful, String caption, java.util.Date timeTaken, long weddingId) {
        this.id = id;
        this.imageLocation = imageLocation;
        this.inProgress = inProgress;
        this.wasSuccessful = wasSuccessful;
        this.caption = caption;
        this.timeTaken = timeTaken;
        this.weddingId = weddingId;
    }

    public Long getId() {
        return id;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public Boolean getInProgress() {
        return inProgress;
    }

    public Boolean getWasSuccessful() {
        return wasSuccessful;
    }

    public String getCaption() {
        return caption;
    }

    public java.util.Date getTimeTaken() {
        return timeTaken;
    }

    public long getWeddingId() {
        return weddingId;
    }

}
