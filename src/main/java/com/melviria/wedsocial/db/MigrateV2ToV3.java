/*
 * Rebuilds the event table for schema 3. Every version-2 event is read, the table is dropped and
 * recreated through the version-3 DAO, and each event is reinserted with its fields copied in
 * order. The previous migration is MigrateV1ToV2, so the chain walks back one version at a time.
 */
package com.melviria.wedsocial.db;

import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.v2.DaoMaster;
import com.melviria.wedsocial.dao.v2.DaoSession;
import com.melviria.wedsocial.dao.v2.Event;
import com.melviria.wedsocial.dao.v2.EventDao;

import java.util.List;

public class MigrateV2ToV3 extends MigrationImpl {

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV1ToV2();
    }

    @Override
    public int getFromVersion() {
        return 2;
    }

    public int getToVersion() {
        return 3;
    }

    @Override
    public int migrate(SQLiteDatabase db, int currentVersion) {
        logMigration(db, currentVersion);
        db.beginTransaction();
        try {
            DaoSession session = new DaoMaster(db).newSession();
            EventDao eventDao = session.getEventDao();
            // The events are loaded before the drop because dropping the table discards its rows.
            // A failure anywhere after this point rolls the whole transaction back.
            List<Event> events = eventDao.loadAll();

            eventDao.dropTable(db, true);

            com.melviria.wedsocial.dao.v3.EventDao.createTable(db, true);

            com.melviria.wedsocial.dao.v3.DaoSession newSession = new com.melviria.wedsocial.dao.v3.DaoMaster(db).newSession();
            com.melviria.wedsocial.dao.v3.EventDao newEventDao = newSession.getEventDao();

            for (Event item : events) {
                // The argument before weddingId is new in version 3 and is set to 0 for every
                // copied event.
                com.melviria.wedsocial.dao.v3.Event newItem = new com.melviria.wedsocial.dao.v3.Event(item.getId(),
                        item.getName(), item.getEventName(), item.getAddress(), item.getDate(), item.getStartTime(),
                        item.getEndTime(), item.getLongitude(), item.getLatitude(), item.getCategory(), item.getAdditionalInfo(),
                        item.getWebsite(), 0, item.getWeddingId());
                newEventDao.insert(newItem);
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
