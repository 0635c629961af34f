/*
 * Rebuilds the wedding table for schema 4 inside one transaction. Version-3 weddings are loaded,
 * the table is dropped and recreated from the version-4 DAO, and each wedding is reinserted. Any
 * exception is wrapped in a RuntimeException and the transaction rolls back, leaving the version-3
 * data in place.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v3.DaoMaster;
import com.melviria.wedsocial.dao.v3.DaoSession;
import com.melviria.wedsocial.dao.v3.Wedding;
import com.melviria.wedsocial.dao.v3.WeddingDao;

import java.util.List;

public class MigrateV3ToV4 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV2ToV3();
    }

    @Override
    public int getFromVersion() {
        return 3;
    }

    public int getToVersion() {
        return 4;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            WeddingDao weddingDao = session.getWeddingDao();
            // All rows are read into memory first, because the drop that follows removes them from
            // the database.
            List<Wedding> weddings = weddingDao.loadAll();

            weddingDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v4.WeddingDao.createTable(db, true);

            com.melviria.wedsocial.dao.v4.DaoSession newSession = new com.melviria.wedsocial.dao.v4.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v4.WeddingDao newWeddingDao = newSession.getWeddingDao();

            for (Wedding item : weddings) {
                // The trailing argument is new in version 4 and starts as false. MigrateV5ToV6
                // later reads this position as isAdmin, so every migrated wedding begins with
                // isAdmin false.
                com.melviria.wedsocial.dao.v4.Wedding newItem = new com.melviria.wedsocial.dao.v4.Wedding(item.getId(),
                        item.getTitle(), item.getWeddingDate(), item.getImageUrl(), item.getWeddingCode(), item.getPassword(),
                        item.getInitialized(), item.getWebsite(), false);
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
