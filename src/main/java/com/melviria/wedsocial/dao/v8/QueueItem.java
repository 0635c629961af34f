/*
 * Holds one schema-8 QUEUE_ITEM row set once by the constructor, with parameters in
 * QueueItemDao.Properties order 0 to 7.
 */
package com.melviria.wedsocial.dao.v8;

/**
 * Row of table QUEUE_ITEM in schema 8.
 */
public class QueueItem {

    private Long id;
    private String imageLocation;
    /**
     * Primitive booleans, matching the NOT NULL IN_PROGRESS and WAS_SUCCESSFUL columns, so neither
     * can be null.
     */
    private boolean inProgress;
    private boolean wasSuccessful;
    private String caption;
    /**
     * Goes into the NOT NULL TIME_UPLOADED column, while timeTaken may be null.
     */
    private java.util.Date timeUploaded;
    private java.util.Date timeTaken;
    private long weddingId;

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

}
