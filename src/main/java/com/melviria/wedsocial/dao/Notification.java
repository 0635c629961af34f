/*
 * Holds one notification row of a wedding as a plain serializable object that NotificationDao
 * binds to and reads from the NOTIFICATION table. Unlike Hotel, it has no session or relation
 * fields, so it needs no attach step. weddingId is a primitive long because its column is NOT
 * NULL, while the other fields use nullable types.
 */
package com.melviria.wedsocial.dao;

import java.io.Serializable;

/**
 * Entity mapped to table NOTIFICATION.
 */
public class Notification implements Serializable {

    private Long id;
    private String firstName;
    private String lastName;
    private String message;
    private String type;
    /** URL of the notification's photo in the 800px size. */
    private String thumbnailLarge;
    /**
     * Stored as epoch milliseconds in DATE_TIME; null stays null.
     */
    private java.util.Date dateTime;
    /** Not-null value. */
    private long weddingId;


    public Notification() {
    }

    /**
     * Argument order matches the column order NotificationDao.readEntity reads, id first and
     * weddingId last.
     */
    public Notification(Long id, String firstName, String lastName, String message, String type, String thumbnailLarge, java.util.Date dateTime, long weddingId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.message = message;
        this.type = type;
        this.thumbnailLarge = thumbnailLarge;
        this.dateTime = dateTime;
        this.weddingId = weddingId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public void setThumbnailLarge(String thumbnailLarge) {
        this.thumbnailLarge = thumbnailLarge;
    }

    public java.util.Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(java.util.Date dateTime) {
        this.dateTime = dateTime;
    }

    public long getWeddingId() {
        return weddingId;
    }

    public void setWeddingId(long weddingId) {
        this.weddingId = weddingId;
    }

}
