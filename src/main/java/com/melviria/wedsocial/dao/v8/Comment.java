/*
 * Holds one schema-8 COMMENT row set once by the constructor, whose parameters follow
 * CommentDao.Properties ordinals 0 to 5.
 */
package com.melviria.wedsocial.dao.v8;

/**
 * Row of table COMMENT in schema 8.
 */
public class Comment {

    private Long id;
    private String message;
    private long streamImageId;
    private String firstName;
    private String lastName;
    /**
     * Boxed, matching the nullable POSTED_BY_ID column.
     */
    private Long postedById;

    public Comment(Long id, String message, long streamImageId, String firstName, String lastName, Long postedById) {
        this.id = id;
        this.message = message;
        this.streamImageId = streamImageId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.postedById = postedById;
    }

}
