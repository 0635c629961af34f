/*
 * Holds the values of one schema-2 QUEUE_ITEM row, whose columns differ from schema 1's. The
 * constructor sets all seven fields, and the class has no getters.
 */
package com.melviria.wedsocial.dao.v2;

/**
 * Row of table QUEUE_ITEM in schema 2.
 */
public class QueueItem {

    private Long id;
    private String imageLocation;
    private Boolean inProgress;
    private Boolean wasSuccessful;
    private String caption;
    private java.util.Date timeTaken;
    /**
     * weddingId is a primitive long, which matches the NOT NULL WEDDING_ID column.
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

}
