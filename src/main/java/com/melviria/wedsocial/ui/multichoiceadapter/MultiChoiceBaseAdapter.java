/*
 * Changing the checked set through setItemChecked calls updateActionMode. It starts the mode when
 * the set stops being empty and finishes it when the set empties. Any finish of the mode lands in
 * onDestroyActionMode, which drops the mode and clears every id. getView applies the set to
 * Checkable item views.
 */
package com.melviria.wedsocial.ui.multichoiceadapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An adapter whose items are checked by id. While any item is checked, the grid's activity shows
 * this adapter's action mode; closing it unchecks every item. The checked ids survive a restart
 * through saveState and the constructor.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements ActionMode.Callback {

    private static final String KEY_CHECKED_ITEMS = MultiChoiceBaseAdapter.class.getName() + ".checkedItems";

    /**
     * Insertion order is kept, so saveState writes ids in the order they were checked.
     */
    private final Set<Long> checkedItems = new LinkedHashSet<>();
    private GridView gridView;
    /**
     * Null while no mode is showing; updateActionMode checks it so a second mode is never started.
     */
    private ActionMode actionMode;

    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CHECKED_ITEMS)) {
            for (long id : savedInstanceState.getLongArray(KEY_CHECKED_ITEMS)) {
                checkedItems.add(id);
            }
        }
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        gridView.setAdapter(this);
        // Ids restored in the constructor start the mode here, once a grid and its activity exist.
        updateActionMode();
    }

    public void saveState(Bundle outState) {
        long[] ids = new long[checkedItems.size()];
        int i = 0;
        for (Long id : checkedItems) {
            ids[i++] = id;
        }
        outState.putLongArray(KEY_CHECKED_ITEMS, ids);
    }

    public void setItemChecked(long id, boolean checked) {
        if (checked) {
            checkedItems.add(id);
        } else {
            checkedItems.remove(id);
        }
        updateActionMode();
        notifyDataSetChanged();
    }

    public Set<Long> getCheckedItems() {
        return checkedItems;
    }

    private void updateActionMode() {
        if (checkedItems.isEmpty()) {
            if (actionMode != null) {
                // finish leads to onDestroyActionMode, which nulls actionMode and refreshes the
                // views.
                actionMode.finish();
            }
        } else if (actionMode == null && gridView != null) {
            // The grid's context must be an AppCompatActivity, or this cast throws.
            actionMode = ((AppCompatActivity) gridView.getContext()).startSupportActionMode(this);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // Clearing here covers the user closing the mode, not just the set emptying.
        checkedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getItemView(position, convertView, parent);
        // A view that is not Checkable is returned without any checked state.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checkedItems.contains(getItemId(position)));
        }
        return view;
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
