/*
 * Robolectric tests of the database lifecycle. One expects app startup to prune the upload queue,
 * keeping only the row whose file exists and clearing its in-progress flag. The other expects
 * clearDatabase to empty the tables while leaving them usable.
 */
package com.melviria.wedsocial.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melviria.wedsocial.Application;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void appStartOpensTheDatabaseAndCleansTheUploadQueue() throws Exception {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate before the test body, so the
        // database file is expected to exist before the explicit startup below.
        assertTrue(application.getDatabasePath(DbHelper.DATABASE_NAME).exists());
        QueueItemDao queue = DbHelper.getDaoSession(application).getQueueItemDao();
        // A real temporary file, so this row points at something on disk; the second row's path
        // does not exist here, and only this row is expected to survive startup.
        File photo = File.createTempFile("photo", ".jpg");
        long kept = queue.insert(new QueueItem(null, photo.getPath(), true, false, null, new Date(), new Date(), 1L));
        queue.insert(new QueueItem(null, "/sdcard/gone.jpg", false, false, null, new Date(), new Date(), 1L));

        application.onCreate();

        queue = DbHelper.getDaoSession(application).getQueueItemDao();
        assertEquals(1, queue.count());
        assertFalse(queue.load(kept).isInProgress());
    }

    @Test
    public void clearDatabaseLeavesEmptyTablesThatStillWork() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // This session is taken before clearing and reused afterwards, so the checks show
        // clearDatabase leaves it working rather than stale.
        DaoSession session = DbHelper.getDaoSession(application);
        session.getWeddingDao().insert(new Wedding(1L, "Anna & Ben", null, null, "annaben", null, true, null, false));
        session.getQueueItemDao().insert(new QueueItem(null, "/sdcard/a.jpg", false, false, null, new Date(), null, 1L));

        DbHelper.clearDatabase(application);

        assertNull(session.getWeddingDao().load(1L));
        assertEquals(0, session.getQueueItemDao().count());
        session.getWeddingDao().insert(new Wedding(1L, "Cleo & Dee", null, null, "cleodee", null, true, null, true));
        assertEquals("Cleo & Dee", DbHelper.getDaoSession(application).getWeddingDao().load(1L).getTitle());
    }
}
