/*
 * Rebuilds the stream-image, queue-item and comment tables for schema 8 in a single transaction.
 * All three are read through the version-7 DAOs and all three are dropped. They are then recreated
 * through the version-8 DAOs, and only after that is the version-8 session opened and each list
 * reinserted. Each type gains one column, filled from an existing field or a constant. Every
 * loaded row is inserted, so row counts and ids stay the same.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v7.Comment;
import com.melviria.wedsocial.dao.v7.CommentDao;
import com.melviria.wedsocial.dao.v7.DaoMaster;
import com.melviria.wedsocial.dao.v7.DaoSession;
import com.melviria.wedsocial.dao.v7.QueueItem;
import com.melviria.wedsocial.dao.v7.QueueItemDao;
import com.melviria.wedsocial.dao.v7.StreamImage;
import com.melviria.wedsocial.dao.v7.StreamImageDao;

import java.util.List;

public class MigrateV7ToV8 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV6ToV7();
    }

    @Override
    public int getFromVersion() {
        return 7;
    }

    public int getToVersion() {
        return 8;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        // The three drops and three creates share this transaction. A failure inserting, say, the
        // last comment rolls back every table, leaving the whole schema-7 database as it was. The
        // RuntimeException then propagates out of onUpgrade.
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            StreamImageDao streamImageDao = session.getStreamImageDao();
            QueueItemDao queueItemDao = session.getQueueItemDao();
            CommentDao commentDao = session.getCommentDao();
            List<StreamImage> streamImages = streamImageDao.loadAll();
            List<QueueItem> queueItems = queueItemDao.loadAll();
            // Every list is loaded before the first drop, because each drop deletes that table's
            // rows and no other copy exists.
            List<Comment> comments = commentDao.loadAll();

            streamImageDao.dropTable(db, true);
            queueItemDao.dropTable(db, true);
            commentDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v8.StreamImageDao.createTable(db, true);
            com.melviria.wedsocial.dao.v8.QueueItemDao.createTable(db, true);
            com.melviria.wedsocial.dao.v8.CommentDao.createTable(db, true);

            com.melviria.wedsocial.dao.v8.DaoSession newSession = new com.melviria.wedsocial.dao.v8.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v8.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();
            com.melviria.wedsocial.dao.v8.QueueItemDao newQueueItemDao = newSession.getQueueItemDao();
            com.melviria.wedsocial.dao.v8.CommentDao newCommentDao = newSession.getCommentDao();

            for (StreamImage item : streamImages) {
                // The server id and uploading flag are kept. timeTaken is passed twice: it also
                // seeds the new time column before weddingId, which MigrateV8ToV9 reads back as
                // getTimeUploaded.
                com.melviria.wedsocial.dao.v8.StreamImage newItem = new com.melviria.wedsocial.dao.v8.StreamImage(item.getId(), item.getServerId(), item.getIsUploading(),
                        item.getTotalComments(), item.getUrl(), item.getLargeUrl(), item.getFullUrl(), item.getFirstName(),
                        item.getLastName(), item.getSavedLocally(), item.getAspectRatio(), item.isLiked(), item.getTotalLikes(),
                        0L, item.getTimeTaken(), true, item.getTimeTaken(), item.getWeddingId()
                );
                newStreamImageDao.insert(newItem);
            }
            for (QueueItem item : queueItems) {
                // As with images, timeTaken is passed twice. The new column before weddingId
                // therefore starts with the same value as the time taken for each queued item.
                com.melviria.wedsocial.dao.v8.QueueItem newItem = new com.melviria.wedsocial.dao.v8.QueueItem(item.getId(), item.getImageLocation(),
                        item.getInProgress(), item.getWasSuccessful(), item.getCaption(), item.getTimeTaken(),
                        item.getTimeTaken(), item.getWeddingId());
                newQueueItemDao.insert(newItem);
            }
            for (Comment item : comments) {
                // The trailing 0L is the new comment column and is set to zero for every migrated
                // comment. The stream image id is copied, and image ids are also kept, so comments
                // still point to the same image rows.
                com.melviria.wedsocial.dao.v8.Comment newItem = new com.melviria.wedsocial.dao.v8.Comment(item.getId(), item.getMessage(),
                        item.getStreamImageId(), item.getFirstName(), item.getLastName(), 0L);
                newCommentDao.insert(newItem);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
        return getToVersion();
    }
}
