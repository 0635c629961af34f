/*
 * Moves the queue-item and stream-image tables from schema 1 to schema 2. Every row is read
 * through the version-1 DAOs, both tables are dropped and recreated through the version-2 DAOs,
 * and each row is reinserted with its fields copied across. getPreviousMigration returns null,
 * which ends the backward chain of migrations at this step. migrate returns getToVersion, 2, once
 * the transaction has ended.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v1.DaoMaster;
import com.melviria.wedsocial.dao.v1.DaoSession;
import com.melviria.wedsocial.dao.v1.QueueItem;
import com.melviria.wedsocial.dao.v1.QueueItemDao;
import com.melviria.wedsocial.dao.v1.StreamImage;
import com.melviria.wedsocial.dao.v1.StreamImageDao;

import java.util.List;

public class MigrateV1ToV2 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return null;
    }

    @Override
    public int getFromVersion() {
        return 1;
    }

    public int getToVersion() {
        return 2;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        // All steps run in one transaction. If any step throws, the exception is wrapped in a
        // RuntimeException and endTransaction runs without setTransactionSuccessful. SQLite then
        // rolls back the drops and creates, so the version-1 tables and rows stay as they were.
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            QueueItemDao queueItemDao = session.getQueueItemDao();
            StreamImageDao streamImageDao = session.getStreamImageDao();
            // Both lists are loaded fully into memory before any table is dropped, because the
            // drop deletes the rows they are read from.
            List<QueueItem> queueItems = queueItemDao.loadAll();
            List<StreamImage> streamImages = streamImageDao.loadAll();

            queueItemDao.dropTable(db, true);
            streamImageDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v2.QueueItemDao.createTable(db, true);
            com.melviria.wedsocial.dao.v2.StreamImageDao.createTable(db, true);

            com.melviria.wedsocial.dao.v2.DaoSession newSession = new com.melviria.wedsocial.dao.v2.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v2.QueueItemDao newQueueItemDao = newSession.getQueueItemDao();
            com.melviria.wedsocial.dao.v2.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();

            for (QueueItem item : queueItems) {
                // The new fifth argument has no source in version 1, so it starts as null for
                // every migrated queue item. The same holds for the fifth stream-image argument
                // below.
                com.melviria.wedsocial.dao.v2.QueueItem newItem = new com.melviria.wedsocial.dao.v2.QueueItem(item.getId(),
                        item.getContent(), item.isSynced(), item.isPending(), null, item.getCreated(), item.getTimestamp());
                newQueueItemDao.insert(newItem);
            }
            for (StreamImage image : streamImages) {
                com.melviria.wedsocial.dao.v2.StreamImage newImage = new com.melviria.wedsocial.dao.v2.StreamImage(image.getId(),
                        image.getTotalComments(), image.getUrl(), image.getLargeUrl(), null, image.getFirstName(), image.getLastName(),
                        image.getSavedLocally(), image.getAspectRatio(), image.getTimeTaken(), image.getWeddingId());
                newStreamImageDao.insert(newImage);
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
