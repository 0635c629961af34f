/*
 * Rebuilds the stream-image and wedding tables for schema 6 in one transaction. Both tables are
 * loaded through the version-5 DAOs before either is dropped. They are then recreated through the
 * version-6 DAOs and refilled from the loaded lists. The creates must come before the version-6
 * inserts, and a failure at any step rolls all of them back together.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v5.DaoMaster;
import com.melviria.wedsocial.dao.v5.DaoSession;
import com.melviria.wedsocial.dao.v5.StreamImage;
import com.melviria.wedsocial.dao.v5.StreamImageDao;
import com.melviria.wedsocial.dao.v5.Wedding;
import com.melviria.wedsocial.dao.v5.WeddingDao;

import java.util.List;

public class MigrateV5ToV6 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV4ToV5();
    }

    @Override
    public int getFromVersion() {
        return 5;
    }

    public int getToVersion() {
        return 6;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            StreamImageDao streamImageDao = session.getStreamImageDao();
            WeddingDao weddingDao = session.getWeddingDao();
            List<StreamImage> streamImages = streamImageDao.loadAll();
            List<Wedding> weddings = weddingDao.loadAll();

            // Dropping with true tolerates an absent table. A missing table would already have
            // thrown at loadAll above, which rolls the transaction back.
            streamImageDao.dropTable(db, true);
            weddingDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v6.StreamImageDao.createTable(db, true);
            com.melviria.wedsocial.dao.v6.WeddingDao.createTable(db, true);

            com.melviria.wedsocial.dao.v6.DaoSession newSession = new com.melviria.wedsocial.dao.v6.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v6.StreamImageDao newStreamImageDao = newSession.getStreamImageDao();
            com.melviria.wedsocial.dao.v6.WeddingDao newWeddingDao = newSession.getWeddingDao();

            for (StreamImage item : streamImages) {
                // Two new arguments are fixed rather than copied: 0L before timeTaken and true
                // after it. Later migrations pass the same constants at these positions instead of
                // reading the old values, so these fields are reset to 0L and true at each
                // rebuild.
                com.melviria.wedsocial.dao.v6.StreamImage newItem = new com.melviria.wedsocial.dao.v6.StreamImage(item.getId(),
                        item.getTotalComments(), item.getUrl(), item.getLargeUrl(), item.getFullUrl(), item.getFirstName(),
                        item.getLastName(), item.getSavedLocally(), item.getAspectRatio(), item.isLiked(), item.getTotalLikes(),
                        0L, item.getTimeTaken(), true, item.getWeddingId()
                );
                newStreamImageDao.insert(newItem);
            }
            for (Wedding item : weddings) {
                // Every wedding field is copied unchanged. This includes isAdmin, which
                // MigrateV3ToV4 set to false, so the admin flag is carried forward into the
                // version-6 table.
                com.melviria.wedsocial.dao.v6.Wedding newItem = new com.melviria.wedsocial.dao.v6.Wedding(item.getId(),
                        item.getTitle(), item.getWeddingDate(), item.getImageUrl(), item.getWeddingCode(), item.getPassword(),
                        item.getInitialized(), item.getWebsite(), item.isAdmin()
                );
                newWeddingDao.insert(newItem);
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
