/*
 * Lists wedding titles, each with a remove button that opens a confirmation dialog. The tap itself
 * only builds the REMOVE_WEDDING_ACTION intent and gives it to MessageDialogFragment; nothing
 * leaves the list at that point. The adapter's own list changes only when removeWedding is called
 * with the id, after which the rows redraw. The list is the caller's, so removeWedding changes it
 * for the caller too.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.RemoveWeddingsActivity;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;

import java.util.Iterator;
import java.util.List;

/**
 * Rows of the weddings a guest can leave. The remove button asks for confirmation; confirming
 * broadcasts REMOVE_WEDDING_ACTION with the wedding id to RemoveWeddingsActivity.
 */
public class RemoveWeddingListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Wedding> weddings;
    private final FragmentManager fragmentManager;

    public RemoveWeddingListAdapter(Context context, List<Wedding> weddings, FragmentManager fragmentManager) {
        this.context = context;
        this.weddings = weddings;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return weddings.size();
    }

    @Override
    public Wedding getItem(int position) {
        return weddings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return weddings.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_remove_wedding, parent, false);
        }
        // Final so the click listener captures this row's wedding; a new listener on each bind
        // keeps a recycled row from removing the wedding it showed before.
        final Wedding wedding = getItem(position);
        ((TextView) view.findViewById(R.id.remove_wedding_title)).setText(wedding.getTitle());
        view.findViewById(R.id.remove_wedding_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent broadcast = new Intent(RemoveWeddingsActivity.REMOVE_WEDDING_ACTION)
                        .putExtra(RemoveWeddingsActivity.WEDDING_ID_EXTRA, wedding.getId().longValue());
                // The intent is handed to the dialog together with the message, confirm and cancel
                // string ids.
                MessageDialogFragment.createWithIntentAndIds(R.string.remove_wedding_message, broadcast,
                        R.string.remove_wedding_confirm, -1, android.R.string.cancel)
                        .showDialog(fragmentManager, "removeWeddingDialog");
            }
        });
        return view;
    }

    /**
     * Drops the wedding with this id from the list, if it is there.
     */
    public void removeWedding(long weddingId) {
        // Iterator.remove allows deletion during the loop. Every wedding with a matching id is
        // removed, not only the first, and the Long id is unboxed so the comparison is by value.
        for (Iterator<Wedding> it = weddings.iterator(); it.hasNext(); ) {
            if (it.next().getId() == weddingId) {
                it.remove();
            }
        }
        // Redraws even when no wedding matched.
        notifyDataSetChanged();
    }
}
