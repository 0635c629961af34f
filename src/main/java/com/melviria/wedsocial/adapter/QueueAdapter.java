/*
 * Backs a ListView with a wedding's upload-queue rows and keeps its scroll position across
 * recreation. The constructor reads the first visible position from the saved Bundle, setListView
 * applies it once the adapter is attached, and saveInstanceState writes the current one back.
 * setListView must therefore run before saveInstanceState. refresh asks ImageQueue which rows have
 * lost their photo file, drops those rows, redraws, and sends a local broadcast so
 * PendingPhotosActivity can react.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.PendingPhotosActivity;
import com.melviria.wedsocial.dao.ImageQueue;
import com.melviria.wedsocial.dao.QueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a wedding's upload queue: the photo and whether it is uploading or waiting. The list is
 * the screen's own, so its changes show at the next notifyDataSetChanged.
 */
public class QueueAdapter extends BaseAdapter {

    /**
     * Prefixed with the class name so the key does not clash with other entries the screen puts in
     * the same outState Bundle.
     */
    private static final String KEY_FIRST_POSITION = QueueAdapter.class.getName() + ".firstPosition";

    private final Context context;
    private final List<QueueItem> items;
    private final ImageQueue imageQueue;
    private final int firstPosition;
    private ListView listView;

    public QueueAdapter(Bundle savedInstanceState, Context context, List<QueueItem> items, ImageQueue imageQueue) {
        this.context = context;
        this.items = items;
        this.imageQueue = imageQueue;
        // With no saved state the list starts at row 0; Bundle.getInt also gives 0 when the key is
        // absent.
        firstPosition = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_FIRST_POSITION);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setAdapter(this);
        // Runs after setAdapter so the saved position refers to this adapter's rows.
        listView.setSelection(firstPosition);
    }

    public void saveInstanceState(Bundle outState) {
        // Requires setListView to have run first, since listView is null until then.
        outState.putInt(KEY_FIRST_POSITION, listView.getFirstVisiblePosition());
    }

    /**
     * Drops the items whose photo file is gone and tells the screen to update its empty state.
     */
    public void refresh() {
        // Iterates over a copy because removing from items while iterating items itself would
        // throw ConcurrentModificationException.
        for (QueueItem item : new ArrayList<>(items)) {
            if (imageQueue.isFileMissing(item)) {
                items.remove(item);
            }
        }
        // Redraws and broadcasts even when no item was removed.
        notifyDataSetChanged();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PendingPhotosActivity.ACTION_UPDATE_UI));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public QueueItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the QueueItem's own id, not its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one and inflates a new row only
        // otherwise.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_queue_item, parent, false);
        }
        QueueItem item = items.get(position);

        // Loads the image on every bind, so a recycled row shows the image of its new item rather
        // than its previous one.
        Glide.with(context)
                .load(item.getImageLocation())
                .into((ImageView) view.findViewById(R.id.queue_item_image));
        ((TextView) view.findViewById(R.id.queue_item_status))
                .setText(item.isInProgress() ? R.string.queue_item_uploading : R.string.queue_item_waiting);
        return view;
    }
}
