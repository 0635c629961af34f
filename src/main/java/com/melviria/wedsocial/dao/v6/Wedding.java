/*
 * Holds one schema-6 WEDDING row; the constructor sets every field, the class has no getters or
 * setters, and its parameters follow WeddingDao.Properties ordinals 0 to 8.
 */
package com.melviria.wedsocial.dao.v6;

/**
 * Row of table WEDDING in schema 6.
 */
public class Wedding {

    private Long id;
    private String title;
    private java.util.Date weddingDate;
    private String imageUrl;
    private String weddingCode;
    private String password;
    private Boolean initialized;
    private String website;
    /**
     * Primitive, matching the NOT NULL ADMIN column, so it can never be null.
     */
    private boolean admin;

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

}
