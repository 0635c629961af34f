package com.melviria.wedsocial.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.RemoveInstagramConnectionEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;

public class DisconnectInstagramService extends IntentService {

    private Intent wakeIntent;

    /**
     * Registers on the bus in the constructor, so the subscriber exists before any intent is
     * handled.
     */
    public DisconnectInstagramService() {
        super("DisconnectInstagramService");
        CustomBus.getInstance().register(this);
    }

    /**
     * The result arrives through onRemoveInstagram, not as a return value. wakeIntent is kept so
     * the wakeful intent started by ConnectivityChangeReceiver can be completed there.
     */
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
        // Unregisters on any result. Only on HTTP success is the failed-disconnect flag cleared,
        // the wakeful intent completed and the connectivity receiver removed.
        CustomBus.getInstance().unregister(this);
        if(event.isHttpSuccess()) {
            Preferences.setInstagramFailedDisconnect(getApplicationContext(), false);
            WakefulBroadcastReceiver.completeWakefulIntent(wakeIntent);
            ConnectivityChangeReceiver.unregister(getApplicationContext());
        }
    }
}
