/*
 * Extends the library's list dialog of the same simple name and drives it entirely from the
 * argument bundle. The bundle holds a row layout id, parallel arrays of item names and broadcast
 * actions, and optional title, message and cancel-button string ids. Tapping row i sends a local
 * broadcast whose action is the i-th action string, then dismisses, so callers react by
 * registering a receiver for those actions.
 */
package com.melviria.wedsocial.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class ListDialogFragment extends com.avast.android.dialogs.fragment.ListDialogFragment {
    public static final String LIST_ITEM_NAMES_KEY = ListDialogFragment.class.getName() +
            ".listItemNames";
    public static final String LIST_ITEM_ACTIONS_KEY = ListDialogFragment.class.getName() +
            ".listItemActions";
    public static final String TITLE_KEY = ListDialogFragment.class.getName() + ".title";
    public static final String MESSAGE_KEY = ListDialogFragment.class.getName() + ".message";
    public static final String CANCEL_MESSAGE_KEY = ListDialogFragment.class.getName() +
            ".cancelMessage";
    public static final String ITEM_LAYOUT_KEY = ListDialogFragment.class.getName() + ".itemLayout";

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder){
        Bundle arguments = getArguments();
        // Only the row layout and the actions are checked; the names array, which the ArrayAdapter
        // displays, is read without a check.
        if(!arguments.containsKey(ITEM_LAYOUT_KEY) ||
                !arguments.containsKey(LIST_ITEM_ACTIONS_KEY)){
            throw new IllegalArgumentException("Failed to pass in proper arguments");
        }
        final String[] actions = arguments.getStringArray(LIST_ITEM_ACTIONS_KEY);

        // Each name is written into the TextView with id android.R.id.text1 inside the row layout,
        // so that layout must contain such a view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                arguments.getInt(ITEM_LAYOUT_KEY),
                android.R.id.text1,
                arguments.getStringArray(LIST_ITEM_NAMES_KEY));

        if(arguments.containsKey(TITLE_KEY)) {
            builder.setTitle(arguments.getInt(TITLE_KEY));
        }

        if(arguments.containsKey(MESSAGE_KEY)){
            builder.setMessage(arguments.getInt(MESSAGE_KEY));
        }

        // The cancel button appears only when its string id is supplied, and it just dismisses.
        if(arguments.containsKey(CANCEL_MESSAGE_KEY)){
            builder.setNegativeButton(arguments.getInt(CANCEL_MESSAGE_KEY),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ListDialogFragment.this.dismiss();
                        }
                    });
        }

        builder.setItems(adapter, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes actions directly, so names and actions must match in order
                // and length; tapping the second row sends an Intent with action actions[1].
                // LocalBroadcastManager delivers only to receivers registered in this process.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast
                        (new Intent(actions[i]));
                ListDialogFragment.this.dismiss();
            }
        });
        return builder;
    }

}
