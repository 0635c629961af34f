package com.melviria.wedsocial.dao;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue of one wedding: the photos not yet uploaded. The items are loaded once and kept until reload() or close().
 */
public class ImageQueue {

    private final QueueItemDao dao;
    private final long weddingId;
    private List<QueueItem> items;

    public ImageQueue(Context context, long weddingId) {
        this.dao = DbHelper.getDaoSession(context).getQueueItemDao();
        this.weddingId = weddingId;
    }

    public void open() {
        reload();
    }

    /** Forgets the loaded items; a later getQueueItems loads them again. */
    public void close() {
        items = null;
    }

    public void reload() {
        items = dao.queryBuilder().where(QueueItemDao.Properties.WeddingId.eq(weddingId),
                QueueItemDao.Properties.WasSuccessful.eq(false)).list();
    }

    /** The loaded items, loading them first if needed. The same list is returned until reload(). */
    public List<QueueItem> getQueueItems() {
        if (items == null) {
            reload();
        }
        return items;
    }

    public boolean isFileMissing(QueueItem item) {
        return !new File(item.getImageLocation()).exists();
    }

    /** Deletes the queued items whose image file no longer exists, from the database and the list. */
    public void deleteMissingQueueItems() {
        for (QueueItem item : new ArrayList<>(getQueueItems())) {
            if (isFileMissing(item)) {
                dao.delete(item);
                items.remove(item);
            }
        }
    }

}
