/*
 * Lists the weddings the user is not an admin of so they can be removed. Confirmations arrive as
 * REMOVE_WEDDING_ACTION broadcasts carrying a wedding id, and removeWedding passes each one to
 * NetManager. A successful RemoveWeddingEvent on CustomBus then drops the row and moves the
 * last-viewed wedding if it was the one removed. The bus subscription and the receiver are
 * registered in onCreate and released in onDestroy.
 */
package com.melviria.wedsocial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.RemoveWeddingListAdapter;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.RemoveWeddingEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.WeddingUtils;

import java.util.List;

public class RemoveWeddingsActivity extends BaseActivity {

    public static final String REMOVE_WEDDING_ACTION = RemoveWeddingsActivity.class.getSimpleName() + ".removeWedding";
    public static final String WEDDING_ID_EXTRA = REMOVE_WEDDING_ACTION + ".weddingId";

    ListView listView;

    private RemoveWeddingListAdapter weddingListAdapter;

    /**
     * Receives the confirmation the adapter's dialog broadcasts and sends the removal.
     */
    private final BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id extra reads as 0 and is still passed on to removeWedding.
            removeWedding(context, intent.getLongExtra(WEDDING_ID_EXTRA, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_weddings);
        ButterKnife.inject(this);

        setupToolbar(R.string.title_activity_remove_weddings, true);

        loadWeddings();
        CustomBus.getInstance().register(this);
        registerReceiverForAction(removeReceiver, REMOVE_WEDDING_ACTION);
    }

    @Override
    protected void onStart() {
        super.onStart();

        MultiTracker.getInstance().trackScreen("Remove Weddings");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomBus.getInstance().unregister(this);
        unregisterLocalReceiver(removeReceiver);
    }

    private void loadWeddings() {
        final DaoSession daoSession = DbHelper.getDaoSession(this);
        final WeddingDao weddingDao = daoSession.getWeddingDao();

        // Admin weddings are excluded from the query. The date-ascending result is then reordered
        // by WeddingUtils.orderWeddings before display.
        final List<Wedding> weddings = weddingDao.queryBuilder()
                .where(WeddingDao.Properties.Admin.eq(false))
                .orderAsc(WeddingDao.Properties.WeddingDate)
                .list();

        // With a null or empty result, no adapter is set on listView.
        if (weddings != null && !weddings.isEmpty()) {
            weddingListAdapter = new RemoveWeddingListAdapter(this, WeddingUtils.orderWeddings(weddings), getSupportFragmentManager());
            listView.setAdapter(weddingListAdapter);
        }
    }

    /**
     * Static, so it needs only a Context. It passes the stored guest id together with the wedding
     * id to NetManager.
     */
    public static void removeWedding(Context context, long weddingId) {
        NetManager.getInstance().removeWedding(Preferences.getGuestId(context), weddingId);
    }

    /**
     * Runs for each RemoveWeddingEvent posted on the bus while this activity is registered.
     * Results without HTTP success are ignored.
     */
    @Subscribe public void removeWeddingEvent(RemoveWeddingEvent event) {
        if (event.isHttpSuccess()) {
            MultiTracker.getInstance().trackEventForGuest(this, "Settings", "Remove Wedding", event.getWeddingId());

            // Opened with no removable weddings, the screen has no list adapter.
            if (weddingListAdapter != null) {
                weddingListAdapter.removeWedding(event.getWeddingId());
            }
            // When the removed wedding was the last one viewed, the preference moves to the first
            // wedding from loadAll with a different id. For example, ids [5, 9] with 5 removed
            // picks 9. If no other wedding exists, the preference keeps the removed id.
            if (Preferences.getLastWeddingViewedId(this) == event.getWeddingId()) {
                final DaoSession daoSession = DbHelper.getDaoSession(this);
                final WeddingDao weddingDao = daoSession.getWeddingDao();

                final List<Wedding> weddings = weddingDao.loadAll();
                for (Wedding wedding : weddings) {
                    if (wedding.getId() != event.getWeddingId()) {
                        Preferences.setLastWeddingViewedId(this, wedding.getId());
                        break;
                    }
                }
            }
        }
    }
}
