/*
 * Holds one hotel row of a wedding as a plain serializable object that HotelDao fills from and
 * binds to the HOTEL table. Nullable columns use boxed types, while weddingId is a primitive long
 * because its column is NOT NULL. After loading, the DAO attaches its session, and getWedding uses
 * that session to load the owning Wedding on first access. The loaded Wedding is cached against
 * the weddingId it was loaded for.
 */
package com.melviria.wedsocial.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table HOTEL.
 */
public class Hotel implements Serializable {

    private Long id;
    private String name;
    private Double latitude;
    private Double longitude;
    private String address;
    private String website;
    private String additionalInfo;
    private String phone;
    /** Full URL of the hotel's picture, or null. */
    private String thumbnail;
    /** True when the thumbnail is the hotel's logo rather than a photo. */
    private Boolean thumbnailIsLogo;
    /**
     * Nullable; stored in the column quoted as 'ORDER', property index 10 in HotelDao.
     */
    private Integer order;
    /** Not-null value. */
    private long weddingId;

    /** Transient, so a deserialized entity has no session until attach() is called again. */
    private transient DaoSession daoSession;

    /**
     * Cached result of getWedding, valid only while wedding__resolvedKey equals the current
     * weddingId.
     */
    private Wedding wedding;
    /**
     * The weddingId that wedding was loaded for; null until the first getWedding call, so that
     * first call always loads.
     */
    private Long wedding__resolvedKey;


    public Hotel() {
    }

    /**
     * Argument order matches the column order HotelDao.readEntity reads, id first and weddingId
     * last.
     */
    public Hotel(Long id, String name, Double latitude, Double longitude, String address, String website, String additionalInfo, String phone, String thumbnail, Boolean thumbnailIsLogo, Integer order, long weddingId) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.website = website;
        this.additionalInfo = additionalInfo;
        this.phone = phone;
        this.thumbnail = thumbnail;
        this.thumbnailIsLogo = thumbnailIsLogo;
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

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Boolean getThumbnailIsLogo() {
        return thumbnailIsLogo;
    }

    public void setThumbnailIsLogo(Boolean thumbnailIsLogo) {
        this.thumbnailIsLogo = thumbnailIsLogo;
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

    public void setWeddingId(long weddingId) {
        this.weddingId = weddingId;
    }

    /** To-one relationship, resolved on first access. */
    public Wedding getWedding() {
        // Each call compares the current key with the cached one, so after setWeddingId(7) on an
        // entity cached for wedding 3 the mismatch forces a fresh load of wedding 7.
        long __key = this.weddingId;
        if (wedding__resolvedKey == null || !wedding__resolvedKey.equals(__key)) {
            // An entity with no session, whether new or deserialized (daoSession is transient),
            // cannot resolve the relation; once a matching key is cached, the wedding is returned
            // without needing a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, which only keeps wedding and its key updated
            // together; greenDAO's load returns null when no row has that key, and that null is
            // cached as well.
            Wedding weddingNew = daoSession.getWeddingDao().load(__key);
            synchronized (this) {
                wedding = weddingNew;
                wedding__resolvedKey = __key;
            }
        }
        return wedding;
    }

}
