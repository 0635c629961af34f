/*
 * Holds the values of one schema-1 QUEUE_ITEM row. The constructor sets all six fields, and only
 * getters follow, so an instance cannot be changed after it is created.
 */
package com.melviria.wedsocial.dao.v1;

/**
 * Row of table QUEUE_ITEM in schema 1.
 */
public class QueueItem {

    private Long id;
    private String content;
    private boolean synced;
    private boolean pending;
    /**
     * created and timestamp are separate columns, CREATED and TIMESTAMP. Only created is a Date
     * and may be null; timestamp is a primitive long.
     */
    private java.util.Date created;
    private long timestamp;

    public QueueItem(Long id, String content, boolean synced, boolean pending, java.util.Date created, long timestamp) {
        this.id = id;
        this.content = content;
        this.synced = synced;
        this.pending = pending;
        this.created = created;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isPending() {
        return pending;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
