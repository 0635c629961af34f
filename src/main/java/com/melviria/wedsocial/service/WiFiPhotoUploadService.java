/*
 * Runs on the IntentService worker thread: for every stored wedding it prunes that wedding's image
 * queue and hands each item not already in progress to PhotoUploadService. It then releases the
 * wake lock held for the starting intent.
 */
package com.melviria.wedsocial.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.ImageQueue;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.Wedding;

import java.util.List;

public class WiFiPhotoUploadService extends IntentService {

    public WiFiPhotoUploadService() {
        super("WiFiPhotoUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DaoSession daoSession = DbHelper.getDaoSession(this);

        List<Wedding> weddings = daoSession.getWeddingDao().loadAll();
        for (Wedding wedding : weddings) {
            ImageQueue queue = new ImageQueue(this, wedding.getId());
            // Runs before the queue is read, so items it deletes are never handed to the upload
            // service.
            queue.deleteMissingQueueItems();
            List<QueueItem> items = queue.getQueueItems();
            for (QueueItem item : items) {
                // Items already in progress are skipped, so a repeated trigger does not start a
                // second upload for them.
                if (!item.isInProgress()) {
                    PhotoUploadService.startUpload(this, item, true);
                }
            }
        }

        // Releases the wake lock taken by the WakefulBroadcastReceiver that started this service,
        // after every upload request has been handed off.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

}
