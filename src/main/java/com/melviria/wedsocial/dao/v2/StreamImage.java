/*
 * Holds one schema-2 stream image row as eleven fields that only the constructor sets; the class
 * declares no getters or setters.
 */
package com.melviria.wedsocial.dao.v2;

/**
 * Row of table STREAM_IMAGE in schema 2.
 */
public class StreamImage {

    private Long id;
    private Integer totalComments;
    private String url;
    private String largeUrl;
    private String fullUrl;
    private String firstName;
    private String lastName;
    private Boolean savedLocally;
    private Float aspectRatio;
    private java.util.Date timeTaken;
    /**
     * This is a primitive long, so a row always has a wedding id, which matches the NOT NULL
     * WEDDING_ID column. Every other field is an object type and may be null.
     */
    private long weddingId;

    public StreamImage(Long id, Integer totalComments, String url, String largeUrl, String fullUrl, String firstName, String lastName, Boolean savedLocally, Float aspectRatio, java.util.Date timeTaken, long weddingId) {
        this.id = id;
        this.totalComments = totalComments;
        this.url = url;
        this.largeUrl = largeUrl;
        this.fullUrl = fullUrl;
        this.firstName = firstName;
        this.lastName = lastName;
        this.savedLocally = savedLocally;
        this.aspectRatio = aspectRatio;
        this.timeTaken = timeTaken;
        this.weddingId = weddingId;
    }

}
