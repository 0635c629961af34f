/*
 * When its broadcast arrives, reads the queue-item table through the DAO session. Any row at all,
 * whether or not it is marked as uploaded, is enough to register the connectivity receiver on the
 * application context.
 */
package com.melviria.wedsocial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melviria.wedsocial.dao.DbHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // If there are queued photos, start
        // listening for connectivity changes
        long queueItemCount = DbHelper.getDaoSession(context.getApplicationContext())
                .getQueueItemDao()
                .count();

        if (queueItemCount > 0) {
            ConnectivityChangeReceiver.register(context.getApplicationContext());
        }

    }

}
