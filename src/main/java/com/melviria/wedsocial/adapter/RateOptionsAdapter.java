/*
 * Shows one row per string id and wires each row to its click listener. getCount comes from
 * optionStringIds, so clickListeners needs at least that many entries, in the same order.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the rate dialog: row i shows the string optionStringIds[i] and runs click listener i.
 */
public class RateOptionsAdapter extends BaseAdapter {

    private final Context context;
    private final int itemLayoutRes;
    private final List<View.OnClickListener> clickListeners;
    private final int[] optionStringIds;

    public RateOptionsAdapter(Context context, int itemLayoutRes, List<View.OnClickListener> clickListeners, int[] optionStringIds) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.clickListeners = clickListeners;
        this.optionStringIds = optionStringIds;
    }

    @Override
    public int getCount() {
        return optionStringIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the resolved text; the id below is the raw resource id.
        return context.getString(optionStringIds[position]);
    }

    @Override
    public long getItemId(int position) {
        // Uses the string resource id as the row id, so each option's id stays fixed regardless of
        // its position.
        return optionStringIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        }
        // itemLayoutRes must contain a TextView with the id android.R.id.text1.
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(optionStringIds[position]);
        // Set on every bind, so a recycled row takes the listener of its new position.
        convertView.setOnClickListener(clickListeners.get(position));
        return convertView;
    }
}
