/*
 * Describes the schema-9 layout of STREAM_IMAGE for SnapshotDao, which uses Properties to map each
 * column to a field of the StreamImage of this package. It has no createTable or dropTable, so it
 * only reads and writes rows of a table that already has this layout.
 */
package com.melviria.wedsocial.dao.v9;

import com.melviria.wedsocial.db.SnapshotDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table STREAM_IMAGE in schema 9.
 */
public class StreamImageDao extends SnapshotDao<StreamImage> {

    /**
     * Read by DaoConfig as the table name for every statement this DAO builds.
     */
    public static final String TABLENAME = "STREAM_IMAGE";

    /**
     * Same columns as schema 8 up to ordinal 16. IS_FROM_INSTAGRAM takes ordinal 17 and WEDDING_ID
     * moves to 18, so statements here bind weddingId to position 19 and read it from offset+18.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property IsUploading = new Property(2, Boolean.class, "isUploading", false, "IS_UPLOADING");
        public final static Property TotalComments = new Property(3, Integer.class, "totalComments", false, "TOTAL_COMMENTS");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property LargeUrl = new Property(5, String.class, "largeUrl", false, "LARGE_URL");
        public final static Property FullUrl = new Property(6, String.class, "fullUrl", false, "FULL_URL");
        public final static Property FirstName = new Property(7, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(8, String.class, "lastName", false, "LAST_NAME");
        public final static Property SavedLocally = new Property(9, Boolean.class, "savedLocally", false, "SAVED_LOCALLY");
        public final static Property AspectRatio = new Property(10, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property Liked = new Property(11, boolean.class, "liked", false, "LIKED");
        public final static Property TotalLikes = new Property(12, Integer.class, "totalLikes", false, "TOTAL_LIKES");
        public final static Property GuestId = new Property(13, Long.class, "guestId", false, "GUEST_ID");
        public final static Property TimeTaken = new Property(14, java.util.Date.class, "timeTaken", false, "TIME_TAKEN");
        public final static Property VisibleToUser = new Property(15, boolean.class, "visibleToUser", false, "VISIBLE_TO_USER");
        public final static Property TimeUploaded = new Property(16, java.util.Date.class, "timeUploaded", false, "TIME_UPLOADED");
        /**
         * Boolean rather than boolean, so the column may be NULL and reads back as null.
         */
        public final static Property IsFromInstagram = new Property(17, Boolean.class, "isFromInstagram", false, "IS_FROM_INSTAGRAM");
        public final static Property WeddingId = new Property(18, long.class, "weddingId", false, "WEDDING_ID");
    }

    public StreamImageDao(DaoConfig config) {
        // Fails with DaoException if StreamImage lacks a field or the 19-argument constructor for
        // these Properties.
        super(config, StreamImage.class);
    }

}
