/*
 * Lists one wedding's queue of pending photos and lets the user upload them. onCreate requires a
 * non-zero wedding id extra, opens an ImageQueue for that wedding and hands the queue's item list
 * to a QueueAdapter. Broadcasts from PhotoUploadService edit that list as items change, and they
 * also enable or disable the upload menu item as the service starts and stops. updateEmptyState
 * and updateWifiWarning keep the list, the empty message and the Wi-Fi warning visible or hidden
 * to match the list contents and the connection.
 */
package com.melviria.wedsocial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.QueueAdapter;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.ImageQueue;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.QueueItemDao;
import com.melviria.wedsocial.service.PhotoUploadService;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingPhotosActivity extends BaseActivity {

    public static final String WEDDING_ID_EXTRA = PendingPhotosActivity.class.getName() + ".weddingId";

    /**
     * The receivers are kept as fields so the same instances can be unregistered later. Each is
     * registered at its own lifecycle point: the queue receiver in onCreate, the service receivers
     * in onCreateOptionsMenu, and the Wi-Fi and UI receivers in onResume.
     */
    private final QueueChangeReceiver m_QueueChangeReceiver = new QueueChangeReceiver();
    private final UploadServiceCreatedReceiver m_UploadServiceCreatedReceiver = new UploadServiceCreatedReceiver();
    private final UploadServiceDestroyedReceiver m_UploadServiceDestroyedReceiver = new UploadServiceDestroyedReceiver();
    private final WiFiConnectionReceiver m_WiFiConnectionReceiver = new WiFiConnectionReceiver();
    private final UpdateUIonEmptyReceiver updateUiOnEmptyReceiver = new UpdateUIonEmptyReceiver();
    /**
     * queueItems is the list handed to the QueueAdapter. This activity removes and replaces
     * entries in it directly and then calls notifyDataSetChanged on the adapter.
     */
    private ImageQueue imageQueue;
    private List<QueueItem> queueItems;
    private MenuItem m_UploadMenuItem;
    private QueueAdapter queueAdapter;
    private long weddingId;
    public static final String ACTION_UPDATE_UI = PendingPhotosActivity.class.getName() + ".actionUpdateUI";

    ListView listView;
    TextView emptyQueueView;
    LinearLayout wifiOnlyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MultiTracker.getInstance().trackScreen("Pending Photos");

        weddingId = getIntent().getLongExtra(WEDDING_ID_EXTRA, 0L);
        if (weddingId == 0) {
            throw new IllegalArgumentException("wedding id wasn't set");
        }

        setContentView(R.layout.activity_pending_photos);
        ButterKnife.inject(this);
        setupToolbar(R.string.pending_photos_title, true);

        imageQueue = new ImageQueue(this, weddingId);
        imageQueue.open();
        queueItems = imageQueue.getQueueItems();

        // savedInstanceState lets the adapter restore what it wrote in onSaveInstanceState. It is
        // null on a fresh start.
        queueAdapter = new QueueAdapter(savedInstanceState, this, queueItems, imageQueue);
        queueAdapter.setListView(listView);

        // Registered here and removed in onDestroy, so queue updates keep arriving while the
        // screen is paused.
        registerReceiverForAction(m_QueueChangeReceiver, PhotoUploadService.ACTION_QUEUE_ITEM_UPDATE);

        updateEmptyState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is a system connectivity broadcast registered with plain registerReceiver, unlike
        // the others, which go through the local helpers. Because it listens only while resumed,
        // updateWifiWarning runs right away to catch changes missed while paused.
        registerReceiver(m_WiFiConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiverForAction(updateUiOnEmptyReceiver, ACTION_UPDATE_UI);

        updateWifiWarning();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(m_WiFiConnectionReceiver);
        unregisterLocalReceiver(updateUiOnEmptyReceiver);
    }

    /**
     * With items, shows the list and hides the empty message, leaving the Wi-Fi warning as
     * updateWifiWarning set it. With no items, also hides the warning.
     */
    private void updateEmptyState() {
        if (queueItems.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyQueueView.setVisibility(View.GONE);
        } else {
            wifiOnlyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyQueueView.setVisibility(View.VISIBLE);
        }
    }

    private void updateWifiWarning() {
        // The warning is visible only when Wi-Fi-only upload is on and Wi-Fi is not connected. For
        // example, the setting on while on mobile data gives VISIBLE, and the setting off gives
        // GONE whatever the network.
        if (!Preferences.isUploadOnWifiOnly(this) || NetUtils.isWifiConnected(this)) {
            wifiOnlyLayout.setVisibility(View.GONE);
        } else {
            wifiOnlyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter's state comes back through savedInstanceState in onCreate.
        super.onSaveInstanceState(outState);
        queueAdapter.saveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before imageQueue.close below, so QueueChangeReceiver cannot
        // refresh the adapter after the queue is closed.
        unregisterLocalReceiver(m_QueueChangeReceiver);
        unregisterLocalReceiver(m_UploadServiceCreatedReceiver);
        unregisterLocalReceiver(m_UploadServiceDestroyedReceiver);
        super.onDestroy();

        imageQueue.close();
    }

    @Override
    protected void onStart() {
        super.onStart();

        MultiTracker.getInstance().trackScreenForWedding(this, "Pending Photos", weddingId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pending_photos, menu);
        m_UploadMenuItem = menu.findItem(R.id.action_upload);

        if (m_UploadMenuItem != null) {
            m_UploadMenuItem.setEnabled(!PhotoUploadService.isServiceRunning(this));
        }

        // Registered only once the menu exists, because both handlers change m_UploadMenuItem.
        registerReceiverForAction(m_UploadServiceCreatedReceiver, PhotoUploadService.ACTION_SERVICE_CREATED);
        registerReceiverForAction(m_UploadServiceDestroyedReceiver, PhotoUploadService.ACTION_SERVICE_DESTROYED);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_upload:
                uploadPendingPhotos();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * There are three outcomes. With no network, a toast appears. With network but Wi-Fi-only set
     * and no Wi-Fi, a different toast appears. Otherwise, if no upload service is running, each
     * item that is neither in progress nor successful goes to processQueueItem; if the service is
     * running, nothing happens.
     */
    private void uploadPendingPhotos() {
        if (NetUtils.isNetworkAvailable(this)) {
            if (Preferences.isUploadOnWifiOnly(this) && !NetUtils.isWifiConnected(this)) {
                Toast.makeText(this, R.string.pending_photos_wifi_only, Toast.LENGTH_SHORT).show();
            } else if (!PhotoUploadService.isServiceRunning(this)) {
                // Iterate over a copy, processing may remove items from the list
                final List<QueueItem> images = new ArrayList<>(queueItems);
                for (QueueItem imageItem : images) {
                    if (!imageItem.isInProgress() && !imageItem.isWasSuccessful()) {
                        processQueueItem(imageItem);
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.pending_photos_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An item whose file is missing is dropped from queueItems and the views are refreshed instead
     * of uploading it. Any other item still pending is handed to PhotoUploadService.
     */
    private void processQueueItem(QueueItem queueItem) {
        if (imageQueue.isFileMissing(queueItem)) {
            queueItems.remove(queueItem);
            if (queueAdapter != null) {
                queueAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        } else if (!queueItem.isInProgress() && !queueItem.isWasSuccessful()) {
            PhotoUploadService.startUpload(this, queueItem);
        }
    }

    private class UpdateUIonEmptyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateEmptyState();
        }
    }

    private class WiFiConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiWarning();
        }
    }

    private class UploadServiceDestroyedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            m_UploadMenuItem.setEnabled(true);
        }
    }

    private class UploadServiceCreatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            m_UploadMenuItem.setEnabled(false);
        }
    }

    /**
     * On each item update, refreshes the adapter, then loads the changed item from the database by
     * EXTRA_QUEUE_ITEM_ID and syncs queueItems. A successful item is removed, and any other item
     * is replaced by the freshly loaded copy.
     */
    private class QueueChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            queueAdapter.refresh();

            final long queueItemId = intent.getLongExtra(PhotoUploadService.EXTRA_QUEUE_ITEM_ID, 0);
            if (queueItemId != 0) {
                final DaoSession daoSession = DbHelper.getDaoSession(PendingPhotosActivity.this);
                final QueueItemDao queueItemDao = daoSession.getQueueItemDao();
                final QueueItem queueItem = queueItemDao.load(queueItemId);

                // The index is counted by hand so that remove(int) and set(int, ...) can use it.
                // The loop breaks right after changing the list, so the for-each iterator never
                // advances past a removal.
                int listItemIndex = 0;
                for (QueueItem listItem : queueItems) {
                    if (listItem.getId().equals(queueItem.getId())) {
                        if (queueItem.isWasSuccessful()) {
                            queueItems.remove(listItemIndex);
                        } else {
                            queueItems.set(listItemIndex, queueItem);
                        }
                        queueAdapter.notifyDataSetChanged();
                        break;
                    }
                    listItemIndex++;
                }
                // Runs after the sync, so removing the last item switches the screen to the empty
                // message.
                updateEmptyState();
            } else {
                Log.w(simpleName, "queueItemId was null .'. doing nothing");
            }
        }
    }
}
