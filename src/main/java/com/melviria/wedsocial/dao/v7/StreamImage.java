/*
 * Holds one schema-7 STREAM_IMAGE row, set once through the constructor and read through getters,
 * with no setters. It has the fields of the schema-6 row plus serverId and isUploading, which push
 * the later fields two ordinals up in StreamImageDao.Properties.
 */
package com.melviria.wedsocial.dao.v7;

/**
 * Row of table STREAM_IMAGE in schema 7.
 */
public class StreamImage {

    /**
     * May be null; SQLite assigns a value on insert because _id is INTEGER PRIMARY KEY.
     */
    private Long id;
    /**
     * Kept apart from the local id in the SERVER_ID column, and may be null.
     */
    private Long serverId;
    private Boolean isUploading;
    private Integer totalComments;
    private String url;
    private String largeUrl;
    private String fullUrl;
    private String firstName;
    private String lastName;
    private Boolean savedLocally;
    private Float aspectRatio;
    private boolean liked;
    private Integer totalLikes;
    private Long guestId;
    private java.util.Date timeTaken;
    private boolean visibleToUser;
    private long weddingId;

    /**
     * Parameter order matches StreamImageDao.Properties ordinals: id at 0, serverId at 1,
     * isUploading at 2, on to weddingId at 16.
     */
    public StreamImage(Long id, Long serverId, Boolean isUploading, Integer totalComments, String url, String largeUrl, String fullUrl, String firstName, String lastName, Boolean savedLocally, Float aspectRatio, boolean liked, Integer totalLikes, Long guestId, java.util.Date timeTaken, boolean visibleToUser, long weddingId) {
        this.id = id;
        this.serverId = serverId;
        this.isUploading = isUploading;
        this.totalComments = totalComments;
        this.url = url;
        this.largeUrl = largeUrl;
        this.fullUrl = fullUrl;
        this.firstName = firstName;
        this.lastName = lastName;
        this.savedLocally = savedLocally;
        this.aspectRatio = aspectRatio;
        this.liked = liked;
        this.totalLikes = totalLikes;
        this.guestId = guestId;
        this.timeTaken = timeTaken;
        this.visibleToUser = visibleToUser;
        this.weddingId = weddingId;
    }

    public Long getId() {
        return id;
    }

    public Long getServerId() {
        return serverId;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it straight into a boolean would throw
     * NullPointerException.
     */
    public Boolean getIsUploading() {
        return isUploading;
    }

    public Integer getTotalComments() {
        return totalComments;
    }

    public String getUrl() {
        return url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getSavedLocally() {
        return savedLocally;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public boolean isLiked() {
        return liked;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    public java.util.Date getTimeTaken() {
        return timeTaken;
    }

    public long getWeddingId() {
        return weddingId;
    }

}
