/*
 * Inflates a fixed empty-hotels layout and, whenever it becomes visible to the user, records a
 * "Hotels_Empty" screen view for the wedding id passed to newInstance.
 */
package com.melviria.wedsocial.fragment.hotel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;

public class NoHotelFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the wedding id and onCreate reads it back.
     */
    public static final String weddingIdArg = NoHotelFragment.class.getName() + ".weddingId";

    private long weddingId;

    public static Fragment newInstance(long weddingId) {
        Fragment fragment = new NoHotelFragment();
        fragment.setArguments(BundleUtils.createLongBundle(weddingIdArg, weddingId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept only for the screen tracking below; the view itself shows nothing wedding-specific.
        weddingId = getArguments().getLong(weddingIdArg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_hotels, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tracking happens only on becoming visible, not on hiding.
        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Hotels_Empty", weddingId);
        }
    }
}
