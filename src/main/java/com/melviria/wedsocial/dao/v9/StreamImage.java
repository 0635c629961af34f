/*
 * Holds one schema-9 STREAM_IMAGE row for SnapshotDao, which reads and writes the private fields
 * reflectively, so they need no accessors.
 */
package com.melviria.wedsocial.dao.v9;

/**
 * Row of table STREAM_IMAGE in schema 9.
 */
public class StreamImage {

    /**
     * Field 0 is the key, and SnapshotDao writes the new row id into it after an insert.
     */
    private Long id;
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
    private java.util.Date timeUploaded;
    /**
     * Nullable, so a NULL column reads as null and is written back as NULL; it sits at position
     * 17, between timeUploaded and weddingId.
     */
    private Boolean isFromInstagram;
    private long weddingId;

    /**
     * Parameter types and order must match StreamImageDao.Properties exactly, since SnapshotDao
     * finds this constructor by those types. Changing boolean to Boolean, or moving
     * isFromInstagram after weddingId, would make the DAO constructor throw DaoException.
     */
    public StreamImage(Long id, Long serverId, Boolean isUploading, Integer totalComments, String url, String largeUrl, String fullUrl, String firstName, String lastName, Boolean savedLocally, Float aspectRatio, boolean liked, Integer totalLikes, Long guestId, java.util.Date timeTaken, boolean visibleToUser, java.util.Date timeUploaded, Boolean isFromInstagram, long weddingId) {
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
        this.timeUploaded = timeUploaded;
        this.isFromInstagram = isFromInstagram;
        this.weddingId = weddingId;
    }

}
