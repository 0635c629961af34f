/*
 * Holds the values of one schema-2 EVENT row. The constructor sets all thirteen fields, and only
 * getters follow. The constructor's parameter order must match EventDao's ordinals, where
 * longitude comes before latitude.
 */
package com.melviria.wedsocial.dao.v2;

/**
 * Row of table EVENT in schema 2.
 */
public class Event {

    private Long id;
    /**
     * The class has two name fields: name for the NAME column and eventName for the EVENT_NAME
     * column.
     */
    private String name;
    private String eventName;
    private String address;
    /**
     * date is a Date, while startTime and endTime are kept as plain strings, so nothing here
     * checks their format or compares them with date.
     */
    private java.util.Date date;
    private String startTime;
    private String endTime;
    /**
     * Longitude comes before latitude in both the fields and the constructor, so a caller that
     * swaps the two Double arguments gets no compile error.
     */
    private Double longitude;
    private Double latitude;
    private String category;
    private String additionalInfo;
    private String website;
    /**
     * weddingId is a primitive long, so every event carries a wedding id and none can be null.
     */
    private long weddingId;

    public Event(Long id, String name, String eventName, String address, java.util.Date date, String startTime, String endTime, Double longitude, Double latitude, String category, String additionalInfo, String website, long weddingId) {
        this.id = id;
        this.name = name;
        this.eventName = eventName;
        this.address = address;
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.category = category;
        this.additionalInfo = additionalInfo;
        this.website = website;
        this.weddingId = weddingId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAddress() {
        return address;
    }

    public java.util.Date getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getCategory() {
        return category;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getWebsite() {
        return website;
    }

    public long getWeddingId() {
        return weddingId;
    }

}
