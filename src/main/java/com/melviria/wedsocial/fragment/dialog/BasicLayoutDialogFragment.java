/*
 * Shows a dialog whose title and body come from resource ids. show packs both ids into the
 * argument bundle, onCreate copies them into fields, and build inflates the body layout and adds
 * an OK button that only dismisses. The ids travel in arguments rather than a constructor, so a
 * fragment recreated by the FragmentManager still finds them.
 */
package com.melviria.wedsocial.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

public class BasicLayoutDialogFragment extends SimpleDialogFragment {

    /**
     * Keys are prefixed with the class name, e.g.
     * "com.melviria.wedsocial.fragment.dialog.BasicLayoutDialogFragment.titleId".
     */
    public static final String TITLE_ID_KEY = BasicLayoutDialogFragment.class.getName() + ".titleId";
    public static final String VIEW_LAYOUT_ID_KEY = BasicLayoutDialogFragment.class.getName() + ".viewLayoutId";

    private int titleId;
    private int viewLayoutId;

    /**
     * Shows a basic layout dialog.
     *
     * @param activity       The activity to attach the dialog to.
     * @param titleId        The title to display.
     * @param viewLayoutId   The layout content for the dialog.
     */
    public static void show(FragmentActivity activity, int titleId, int viewLayoutId){
        // Bundle(2) sizes the map for the two ids it holds, and the fragment is shown at once
        // under the tag "basicLayoutDialog".
        DialogFragment dialogFragment = new BasicLayoutDialogFragment();
        Bundle arguments = new Bundle(2);
        arguments.putInt(TITLE_ID_KEY, titleId);
        arguments.putInt(VIEW_LAYOUT_ID_KEY, viewLayoutId);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(activity.getSupportFragmentManager(), "basicLayoutDialog");
    }

    /**
     * Fields are filled before super.onCreate, so they are set before any later lifecycle step
     * reads them. A missing bundle fails fast with a RuntimeException instead of leaving both ids
     * at 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(arguments == null){
            throw new RuntimeException("Arguments must not be null");
        } else {
            titleId = arguments.getInt(TITLE_ID_KEY);
            viewLayoutId = arguments.getInt(VIEW_LAYOUT_ID_KEY);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied. The bare view is handed to the builder instead.
        View view = LayoutInflater.from(getActivity()).inflate(viewLayoutId, null);
        builder
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return builder;
    }
}
