package com.avast.android.dialogs.fragment;

import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.core.BaseDialogFragment;

/**
 * Stand-in for the styled-dialogs library's SimpleDialogFragment: the app's message, rate,
 * share and layout dialogs extend it and fill the Builder in build(Builder); BaseDialogFragment
 * shows the dialog.
 */
public abstract class SimpleDialogFragment extends BaseDialogFragment {

    /** Shows the dialog, like show(FragmentManager, String). */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
