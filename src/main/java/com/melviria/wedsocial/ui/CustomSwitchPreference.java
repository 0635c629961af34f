/*
 * Switch preference that binds the switch widget's state and change handling itself. onBindView
 * first clears change listeners from switches in the row, then sets the widget from the stored
 * checked state, and only then attaches one shared listener. That listener asks the preference's
 * change listener to approve each toggle. A refused toggle is flipped back on the widget, and an
 * accepted one is saved to the preference.
 */
package com.melviria.wedsocial.ui;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.melviria.wedsocial.R;

public class CustomSwitchPreference extends SwitchPreference {

    /**
     * The same listener instance is reused for every bind of this preference.
     */
    private final Listener listener = new Listener();

    public CustomSwitchPreference(Context context) {
        super(context, null);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // Clearing first stops setChecked on a recycled row from firing a listener left over from
        // an earlier binding.
        clearSwitchListeners((ViewGroup) view);
        View checkableView = view.findViewById(R.id.switchWidget);

        // Nothing is bound when the row has no checkable view with this id.
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof Switch) {
                ((Switch) checkableView).setOnCheckedChangeListener(null);
            }

            ((Checkable) checkableView).setChecked(isChecked());

            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                switchView.setTextOn(getSwitchTextOn());
                switchView.setTextOff(getSwitchTextOff());
                // Attached only after setChecked, so the state restored during binding is not
                // reported as a user change.
                switchView.setOnCheckedChangeListener(listener);
            }
        }

        super.onBindView(view);
    }

    /**
     * Depth-first search of the row. In each group only the first Switch met is cleared. Its
     * return ends only that group's loop, so the search continues in the parent group.
     */
    private void clearSwitchListeners(ViewGroup view) {
        if (view == null) {
            return;
        }

        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof Switch) {
                ((Switch) childAt).setOnCheckedChangeListener(null);
                return;
            }

            if (childAt instanceof ViewGroup) {
                clearSwitchListeners((ViewGroup) childAt);
            }
        }
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A rejected value is flipped back with setChecked, which fires this listener again
            // with the previous value.
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
            } else {
                // Accepted values are stored on the preference, so the next bind shows them.
                CustomSwitchPreference.this.setChecked(isChecked);
            }
        }

    }
}
