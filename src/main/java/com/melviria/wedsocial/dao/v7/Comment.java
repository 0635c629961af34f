/*
 * Holds one schema-7 COMMENT row, set once through the constructor and read through getters; the
 * constructor's parameter order follows CommentDao.Properties ordinals 0 to 4.
 */
package com.melviria.wedsocial.dao.v7;

/**
 * Row of table COMMENT in schema 7.
 */
public class Comment {

    private Long id;
    private String message;
    /**
     * Primitive, so unlike the other fields it can never be null.
     */
    private long streamImageId;
    private String firstName;
    private String lastName;

    public Comment(Long id, String message, long streamImageId, String firstName, String lastName) {
        this.id = id;
        this.message = message;
        this.streamImageId = streamImageId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getStreamImageId() {
        return streamImageId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

}
