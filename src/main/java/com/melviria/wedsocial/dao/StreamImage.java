/*
 * Holds one STREAM_IMAGE row: image URLs, uploader names, like and comment counts, display flags,
 * timestamps and the weddingId it belongs to. Once attach gives it a session, update, refresh and
 * delete pass the object to its DAO, and getWedding loads the Wedding for weddingId through the
 * same session, caching it with the key it was loaded for. Before attach, or after attach(null),
 * those calls throw DaoException. Boxed fields can be null to mean unset, while primitive fields
 * always hold a value.
 */
package com.melviria.wedsocial.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table STREAM_IMAGE.
 */
public class StreamImage implements Serializable {

    private Long id;
    private Long serverId;
    /**
     * Boxed fields such as this one may be null; unboxing a getter result directly, as in if
     * (getIsUploading()), then throws NullPointerException.
     */
    private Boolean isUploading;
    private Integer totalComments;
    private String url;
    private String largeUrl;
    private String fullUrl;
    private String firstName;
    private String lastName;
    private Boolean savedLocally;
    private Float aspectRatio;
    /**
     * Primitive, so it is false rather than null for an object built with the no-arg constructor.
     */
    private boolean liked;
    private Integer totalLikes;
    private Long guestId;
    /** Not-null value. */
    private java.util.Date timeUploaded;
    private boolean visibleToUser;
    private java.util.Date timeTaken;
    private Boolean isFromInstagram;
    /**
     * Primitive, so an object built with the no-arg constructor has weddingId 0 until setWeddingId
     * is called, and getWedding loads key 0.
     */
    private long weddingId;

    /**
     * Transient, so serialization skips the session and DAO: a deserialized copy is detached and
     * must be attached again before update, refresh, delete or an uncached getWedding.
     */
    private transient DaoSession daoSession;
    private transient StreamImageDao dao;

    /**
     * Cached result of getWedding; wedding__resolvedKey records which weddingId it was loaded for,
     * and null means not loaded yet.
     */
    private Wedding wedding;
    private Long wedding__resolvedKey;

    private List<Comment> commentList;

    /**
     * Leaves boxed fields null, booleans false and weddingId 0; timeUploaded must be set before
     * the object is saved.
     */
    public StreamImage() {
    }

    /**
     * Assigns each argument to the field of the same name without checks, so a null timeUploaded
     * is accepted here.
     */
    public StreamImage(Long id, Long serverId, Boolean isUploading, Integer totalComments, String url, String largeUrl, String fullUrl, String firstName, String lastName, Boolean savedLocally, Float aspectRatio, boolean liked, Integer totalLikes, Long guestId, java.util.Date timeUploaded, boolean visibleToUser, java.util.Date timeTaken, Boolean isFromInstagram, long weddingId) {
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
        this.timeUploaded = timeUploaded;
        this.visibleToUser = visibleToUser;
        this.timeTaken = timeTaken;
        this.isFromInstagram = isFromInstagram;
        this.weddingId = weddingId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        // Passing null clears both the session and the DAO, detaching the entity.
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getStreamImageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Boolean getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(Boolean isUploading) {
        this.isUploading = isUploading;
    }

    public Integer getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(Integer totalComments) {
        this.totalComments = totalComments;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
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

    public Boolean getSavedLocally() {
        return savedLocally;
    }

    public void setSavedLocally(Boolean savedLocally) {
        this.savedLocally = savedLocally;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(Integer totalLikes) {
        this.totalLikes = totalLikes;
    }

    public Long getGuestId() {
        return guestId;
    }

    public void setGuestId(Long guestId) {
        this.guestId = guestId;
    }

    /** Not-null value. */
    public java.util.Date getTimeUploaded() {
        return timeUploaded;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTimeUploaded(java.util.Date timeUploaded) {
        this.timeUploaded = timeUploaded;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public java.util.Date getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(java.util.Date timeTaken) {
        this.timeTaken = timeTaken;
    }

    public Boolean getIsFromInstagram() {
        return isFromInstagram;
    }

    public void setIsFromInstagram(Boolean isFromInstagram) {
        this.isFromInstagram = isFromInstagram;
    }

    /** Not-null value. */
    public long getWeddingId() {
        return weddingId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setWeddingId(long weddingId) {
        this.weddingId = weddingId;
    }

    /** To-one relationship, resolved on first access. */
    public Wedding getWedding() {
        // For example, on the first call with weddingId 5 the resolved key is null, so Wedding 5
        // is loaded and cached; later calls return the cached object until setWeddingId(6) makes
        // the keys differ and forces a reload.
        long __key = this.weddingId;
        // __key is boxed to a Long here, so equals compares values, not identities.
        if (wedding__resolvedKey == null || !wedding__resolvedKey.equals(__key)) {
            // The session is checked only when a reload is needed, so a detached entity still
            // returns a Wedding it has already cached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Wedding weddingNew = daoSession.getWeddingDao().load(__key);
            // The lock sets the cached object and its key together, but the load runs outside it,
            // so two threads may both load before either stores.
            synchronized (this) {
                wedding = weddingNew;
            	wedding__resolvedKey = __key;
            }
        }
        return wedding;
    }

    /** Entity must be attached to an entity context. */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    /** Entity must be attached to an entity context. */
    public void refresh() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Replaces this object's fields with the values currently stored in its row.
        dao.refresh(this);
    }

    /** Entity must be attached to an entity context. */
    public void delete() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Removes the row through the DAO; the object itself keeps its field values.
        dao.delete(this);
    }

}
