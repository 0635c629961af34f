package com.melviria.wedsocial.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table WEDDING.
 */
public class Wedding implements Serializable {

    private Long id;
    private String title;
    private java.util.Date weddingDate;
    private String imageUrl;
    /** The wedding's URL code; NetManager stores a newly set wedding URL here. */
    private String weddingCode;
    private String password;
    /** False until the wedding's details (events, hotels) have been stored. */
    private Boolean initialized;
    private String website;
    private boolean admin;

    /** Transient, so a deserialized wedding has no session until attach() is called again. */
    private transient DaoSession daoSession;
    private transient WeddingDao dao;


    public Wedding() {
    }

    public Wedding(Long id) {
        this.id = id;
    }

    public Wedding(Long id, String title, java.util.Date weddingDate, String imageUrl, String weddingCode, String password, Boolean initialized, String website, boolean admin) {
        this.id = id;
        this.title = title;
        this.weddingDate = weddingDate;
        this.imageUrl = imageUrl;
        this.weddingCode = weddingCode;
        this.password = password;
        this.initialized = initialized;
        this.website = website;
        this.admin = admin;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getWeddingDao() : null;
    }

    /** The session this wedding is attached to, for WeddingValidator's queries. */
    DaoSession getDaoSession() {
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.Date getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(java.util.Date weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWeddingCode() {
        return weddingCode;
    }

    public void setWeddingCode(String weddingCode) {
        this.weddingCode = weddingCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(Boolean initialized) {
        this.initialized = initialized;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /** Entity must be attached to an entity context. */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

}
