/*
 * Rebuilds the stream-image table for schema 7, which adds two fields right after the id.
 * Version-6 images are loaded, the table is dropped and recreated through the version-7 DAO, and
 * each image is reinserted. All of this happens inside one transaction that rolls back on any
 * exception.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v6.DaoMaster;
import com.melviria.wedsocial.dao.v6.DaoSession;
import com.melviria.wedsocial.dao.v6.StreamImage;
import com.melviria.wedsocial.dao.v6.StreamImageDao;

import java.util.List;

public class MigrateV6ToV7 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV5ToV6();
    }

    @Override
    public int getFromVersion() {
        return 6;
    }

    public int getToVersion() {
        return 7;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            StreamImageDao streamImageDao = session.getStreamImageDao();
            List<StreamImage> streamImages = streamImageDao.loadAll();

            streamImageDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v7.StreamImageDao.createTable(db, true);

            com.melviria.wedsocial.dao.v7.DaoSession newSession = new com.melviria.wedsocial.dao.v7.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v7.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();

            for (StreamImage item : streamImages) {
                // The id is passed twice, so the new second field starts equal to the local id;
                // MigrateV7ToV8 reads that field as getServerId. For example, image 42 gets server
                // id 42. The false after it is read as getIsUploading, so no migrated image is
                // marked as uploading. 0L and true are again reset rather than copied.
                com.melviria.wedsocial.dao.v7.StreamImage newItem = new com.melviria.wedsocial.dao.v7.StreamImage(item.getId(), item.getId(), false,
                        item.getTotalComments(), item.getUrl(), item.getLargeUrl(), item.getFullUrl(), item.getFirstName(),
                        item.getLastName(), item.getSavedLocally(), item.getAspectRatio(), item.isLiked(), item.getTotalLikes(),
                        0L, item.getTimeTaken(), true, item.getWeddingId()
                );
                newStreamImageDao.insert(newItem);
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
