/*
 * Shows an empty-message layout for one wedding's events page. Each time the page becomes visible
 * to the user, it reports an Events_Empty screen view tagged with the wedding id. onCreate reads
 * that id from the arguments that newInstance sets, so instances should be created through
 * newInstance.
 */
package com.melviria.wedsocial.fragment.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;

public class NoEventFragment extends BaseFragment {

    public static final String EXTRA_WEDDING_ID = NoEventFragment.class.getName() + ".weddingId";

    private long weddingId;

    public static Fragment newInstance(long weddingId) {
        final Fragment fragment = new NoEventFragment();
        Bundle bundle = BundleUtils.createLongBundle(EXTRA_WEDDING_ID, weddingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong falls back to 0 if the fragment was created without the argument.
        weddingId = getArguments().getLong(EXTRA_WEDDING_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_message_empty, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking happens only on the change to visible, not when the page is hidden.
        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Events_Empty", weddingId);
        }
    }
}
