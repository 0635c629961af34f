/*
 * Holds one schema-3 event row as fourteen fields that only the constructor sets; the class
 * declares no getters.
 */
package com.melviria.wedsocial.dao.v3;

/**
 * Row of table EVENT in schema 3.
 */
public class Event {

    private Long id;
    private String name;
    private String eventName;
    private String address;
    private java.util.Date date;
    private String startTime;
    private String endTime;
    private Double longitude;
    private Double latitude;
    private String category;
    private String additionalInfo;
    private String website;
    /**
     * This is stored in a column named ORDER. ORDER is an SQL keyword, and EventDao can use it as
     * a column name only because its CREATE statement quotes every column name.
     */
    private Integer order;
    /**
     * This is a primitive long, so it is never null, which matches the NOT NULL WEDDING_ID column.
     */
    private long weddingId;

    public Event(Long id, String name, String eventName, String address, java.util.Date date, String startTime, String endTime, Double longitude, Double latitude, String category, String additionalInfo, String website, Integer order, long weddingId) {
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
        this.order = order;
        this.weddingId = weddingId;
    }

}
