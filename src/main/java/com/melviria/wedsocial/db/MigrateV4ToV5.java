/*
 * Rebuilds the stream-image table for schema 5 and adds a hotel table, all in one transaction.
 * Version-4 images are read into memory, their table is dropped and recreated through the
 * version-5 DAO, and each image is reinserted with two new fields set to defaults. No other table
 * is touched.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v4.DaoMaster;
import com.melviria.wedsocial.dao.v4.DaoSession;
import com.melviria.wedsocial.dao.v4.StreamImage;
import com.melviria.wedsocial.dao.v4.StreamImageDao;
import com.melviria.wedsocial.dao.v5.HotelDao;

import java.util.List;

public class MigrateV4ToV5 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV3ToV4();
    }

    @Override
    public int getFromVersion() {
        return 4;
    }

    public int getToVersion() {
        return 5;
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

            com.melviria.wedsocial.dao.v5.StreamImageDao.createTable(db, true);
            // The hotel table is new in version 5 and is only created here, so it starts empty.
            // Passing true skips creation if a table of that name already exists.
            HotelDao.createTable(db, true);

            com.melviria.wedsocial.dao.v5.DaoSession newSession = new com.melviria.wedsocial.dao.v5.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v5.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();

            for (StreamImage item : streamImages) {
                // false and 0 fill the two new positions after aspectRatio. MigrateV5ToV6 reads
                // these back as isLiked and getTotalLikes, so each migrated image starts unliked
                // with zero likes.
                com.melviria.wedsocial.dao.v5.StreamImage newItem = new com.melviria.wedsocial.dao.v5.StreamImage(item.getId(),
                        item.getTotalComments(), item.getUrl(), item.getLargeUrl(), item.getFullUrl(), item.getFirstName(),
                        item.getLastName(), item.getSavedLocally(), item.getAspectRatio(), false, 0, item.getTimeTaken(), item.getWeddingId()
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
