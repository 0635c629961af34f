/*
 * Entity for one comment on a stream image. It holds the message, the id of the image it belongs
 * to, the poster's name and id, and a link to the DAO session it was loaded through. The session
 * and DAO fields are transient, so serializing a comment drops them, and a deserialized copy stays
 * detached until attach is called again.
 */
package com.melviria.wedsocial.dao;

import java.io.Serializable;

public class Comment implements Serializable {

    /**
     * Null until the row is inserted, when the DAO writes the new row id back into it.
     */
    private Long id;

    /** Not-null value. */
    private String message;
    /**
     * Primitive, so it can't be null and is 0 on an instance made with the empty constructor.
     */
    private long streamImageId;
    private String firstName;
    private String lastName;
    private Long postedById;

    private transient DaoSession daoSession;
    private transient CommentDao commentDao;
    private StreamImage streamImage;
    private Long streamImage__resolvedKey;


    /**
     * Leaves every field unset, for filling through the setters.
     */
    public Comment() {
    }

    public Comment(Long id, String message, long streamImageId, String firstName, String lastName, Long postedById) {
        this.id = id;
        this.message = message;
        this.streamImageId = streamImageId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.postedById = postedById;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the comment, setting both the session and the cached DAO to null.
        commentDao = daoSession != null ? daoSession.getCommentDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public long getStreamImageId() {
        return streamImageId;
    }

    public void setStreamImageId(long streamImageId) {
        this.streamImageId = streamImageId;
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

    public Long getPostedById() {
        return postedById;
    }

    public void setPostedById(Long postedById) {
        this.postedById = postedById;
    }

}
