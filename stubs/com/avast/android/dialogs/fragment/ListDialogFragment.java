package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

/**
 * Stand-in for the styled-dialogs library's ListDialogFragment: the app's list dialog extends it
 * and sets its items through the Builder in build(Builder); BaseDialogFragment shows the dialog.
 */
public abstract class ListDialogFragment extends BaseDialogFragment {
}
