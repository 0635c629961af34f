/*
 * Rebuilds the stream-image table for schema 9 in one transaction. Version-8 images are loaded,
 * then the table is dropped, recreated, and refilled through the version-9 session. The create
 * call uses the DAO from the unversioned dao package, while the inserts use the version-9 DAO.
 * Both must describe the same table for the inserts to succeed.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.StreamImageDao;

import java.util.List;

public class MigrateV8ToV9 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV7ToV8();
    }

    @Override
    public int getFromVersion() {
        return 8;
    }

    public int getToVersion() {
        return 9;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            com.melviria.wedsocial.dao.v8.DaoSession session = new com.melviria.wedsocial.dao.v8.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v8.StreamImageDao streamImageDao = session.getStreamImageDao();
            // The images are loaded before the drop. Any later exception rolls the drop back and
            // resurfaces as a RuntimeException.
            List<com.melviria.wedsocial.dao.v8.StreamImage> streamImages = streamImageDao.loadAll();

            streamImageDao.dropTable(db, true);

            StreamImageDao.createTable(db, true);

            com.melviria.wedsocial.dao.v9.DaoSession newSession = new com.melviria.wedsocial.dao.v9.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v9.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();

            for (com.melviria.wedsocial.dao.v8.StreamImage item : streamImages) {
                // The uploading flag is reset to false rather than copied. timeUploaded carries
                // the value that MigrateV7ToV8 seeded from timeTaken. The new false before
                // weddingId starts unset for every image.
                com.melviria.wedsocial.dao.v9.StreamImage newItem = new com.melviria.wedsocial.dao.v9.StreamImage(item.getId(), item.getServerId(), false,
                        item.getTotalComments(), item.getUrl(), item.getLargeUrl(), item.getFullUrl(), item.getFirstName(),
                        item.getLastName(), item.getSavedLocally(), item.getAspectRatio(), item.isLiked(), item.getTotalLikes(),
                        0L, item.getTimeTaken(), true, item.getTimeUploaded(), false, item.getWeddingId()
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
