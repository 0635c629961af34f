/*
 * Entity for one row of EVENT, belonging to a wedding. The plain fields mirror the columns that
 * EventDao binds and reads, in its column order. weddingId is the foreign key. wedding is a lazily
 * loaded copy that counts as valid only while wedding__resolvedKey equals weddingId. getWedding
 * needs the DaoSession that EventDao.attachEntity supplies.
 */
package com.melviria.wedsocial.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table EVENT.
 */
public class Event implements Serializable {

    /**
     * Null until the entity is inserted; EventDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    private Long id;
    /** The location name; eventName is the event's own title. */
    private String name;
    private String eventName;
    private String address;
    /**
     * Stored as epoch milliseconds in an INTEGER column.
     */
    private java.util.Date date;
    /**
     * Start and end times are kept as text and are not parsed here.
     */
    private String startTime;
    private String endTime;
    /**
     * Boxed so missing coordinates stay null and are stored as NULL.
     */
    private Double longitude;
    private Double latitude;
    private String type;
    private String additionalInfo;
    private String website;
    private String imageUrl;
    private Integer order;
    /** Not-null value. */
    private long weddingId;

    /** Transient, so a deserialized entity has no session until attach() is called again. */
    private transient DaoSession daoSession;

    /**
     * Cached related wedding, trusted only while wedding__resolvedKey matches weddingId.
     */
    private Wedding wedding;
    /**
     * weddingId as of the last load or set; null means the wedding was never resolved.
     */
    private Long wedding__resolvedKey;


    public Event() {
    }

    /**
     * All other fields stay null and weddingId stays 0.
     */
    public Event(Long id) {
        this.id = id;
    }

    public Event(Long id, String name, String eventName, String address, java.util.Date date, String startTime, String endTime, Double longitude, Double latitude, String type, String additionalInfo, String website, String imageUrl, Integer order, long weddingId) {
        this.id = id;
        this.name = name;
        this.eventName = eventName;
        this.address = address;
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
        this.additionalInfo = additionalInfo;
        this.website = website;
        this.imageUrl = imageUrl;
        this.order = order;
        this.weddingId = weddingId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public long getWeddingId() {
        return weddingId;
    }

    /**
     * Leaves the cached wedding in place; getWedding sees that the key has changed and reloads it.
     */
    public void setWeddingId(long weddingId) {
        this.weddingId = weddingId;
    }

    /** To-one relationship, resolved on first access. */
    public Wedding getWedding() {
        long __key = this.weddingId;
        // For example, if weddingId changes from 5 to 7 after a load, the resolved key 5 no longer
        // equals 7, so the wedding is loaded again. __key is boxed, so equals compares by value.
        if (wedding__resolvedKey == null || !wedding__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown only when a load is needed; a wedding already cached for the current key
                // is returned even without a session.
                throw new DaoException("Entity is detached from DAO context");
            }
            // If the DAO finds no row, null is cached with this key and not retried until
            // weddingId changes.
            Wedding weddingNew = daoSession.getWeddingDao().load(__key);
            // Only the assignment is locked; the load runs outside the lock, so two threads may
            // both load before one result wins.
            synchronized (this) {
                wedding = weddingNew;
                wedding__resolvedKey = __key;
            }
        }
        return wedding;
    }

    /** Also sets weddingId, which the WeddingId queries read. */
    public void setWedding(Wedding wedding) {
        synchronized (this) {
            this.wedding = wedding;
            // Unboxes the wedding's Long id, so the wedding must be non-null and already have an
            // id.
            weddingId = wedding.getId();
            wedding__resolvedKey = weddingId;
        }
    }

}
