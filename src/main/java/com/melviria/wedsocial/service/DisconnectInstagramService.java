/*
 * Background service that asks the server to remove the stored Instagram connection for the
 * current guest and last viewed wedding, then handles the result when it arrives as a bus event.
 * Each instance registers itself on the bus when it is constructed and unregisters on the first
 * result. onHandleIntent keeps the wakeful intent so the event handler can release the wake lock
 * the connectivity receiver started.
 */
package com.melviria.wedsocial.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.QueueItemDao;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.RemoveInstagramConnectionEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;

public class DisconnectInstagramService extends IntentService {

    /**
     * Set in onHandleIntent and handed to completeWakefulIntent once the result event arrives.
     */
    private Intent wakeIntent;

    public DisconnectInstagramService() {
        super("DisconnectInstagramService");
        CustomBus.getInstance().register(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        wakeIntent = intent;
        NetManager.getInstance().removeInstagramConnection(
                Preferences.getGuestId(this),
                Preferences.getLastWeddingViewedId(this),
                Preferences.getInstagramId(this)
        );
    }

    @Subscribe
    public void onRemoveInstagram(RemoveInstagramConnectionEvent event) {
        // Unregisters and completes the wakeful intent on any result. Only on HTTP success is the
        // failed-disconnect flag cleared, and the connectivity receiver removed once no upload
        // waits for it.
        CustomBus.getInstance().unregister(this);
        WakefulBroadcastReceiver.completeWakefulIntent(wakeIntent);
        if(event.isHttpSuccess()) {
            Preferences.setInstagramFailedDisconnect(getApplicationContext(), false);
            if (DbHelper.getDaoSession(this).getQueueItemDao().queryBuilder()
                    .where(QueueItemDao.Properties.WasSuccessful.eq(false)).count() == 0) {
                ConnectivityChangeReceiver.unregister(getApplicationContext());
            }
        }
    }
}
