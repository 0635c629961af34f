/*
 * Lists the weddings the guest can switch to, marking the one whose id was passed in. onCreateView
 * binds the views, wires the item click, registers on the event bus, and then either asks the
 * server for weddings while showing progress or shows the weddings stored in the database. A
 * GetWeddingsEvent makes the fragment re-read the database and show that list. Picking a wedding
 * stores its id as the last one viewed, starts WeddingActivity without animation and finishes the
 * current activity.
 */
package com.melviria.wedsocial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.WeddingActivity;
import com.melviria.wedsocial.adapter.WeddingListAdapter;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetWeddingsEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;

import java.util.List;

public class WeddingSelectMenuFragment extends BaseFragment {
    public static final String selectedWeddingIdKey = WeddingSelectMenuFragment.class.getName() + ".selectedWeddingId";
    ListView weddingList;
    FrameLayout progressFrame;
    /**
     * The selected wedding passed in as an argument. It is given to the adapter to mark the
     * current row and used for screen tracking.
     */
    private long weddingId;

    public static Fragment newInstance(long weddingId) {
        Fragment fragment = new WeddingSelectMenuFragment();
        fragment.setArguments(BundleUtils.createLongBundle(selectedWeddingIdKey, weddingId));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wedding_select, container, false);
        ButterKnife.inject(this, view);
        weddingId = getArguments().getLong(selectedWeddingIdKey);
        setupList(weddingList);

        // Registering before requestWeddings ensures the response event is not missed.
        // onDestroyView unregisters, so each view creation registers once.
        CustomBus.getInstance().register(this);

        // Refresh from the server when online, otherwise show the stored weddings.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            requestWeddings();
        } else {
            showLocalWeddings();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupList(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WeddingListAdapter adapter = (WeddingListAdapter) adapterView.getAdapter();
                // Clearing every row before marking the tapped one keeps exactly one row current.
                // For example, tapping row 2 while row 0 is current leaves only row 2 marked.
                clearSelection(adapter);
                WeddingListAdapter.WeddingWrapper weddingWrapper = adapter.getItem(i);
                weddingWrapper.current = true;
                Preferences.setLastWeddingViewedId(getActivity(), weddingWrapper.wedding.getId().longValue());
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), WeddingActivity.class);
                // The no-animation flag and overridePendingTransition(0, 0) make the switch look
                // instant. finish removes the current activity so back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                MultiTracker.getInstance().trackEventForGuest(getActivity(), "Settings", "View Another Wedding", weddingWrapper.wedding.getId().longValue());
            }

            private void clearSelection(WeddingListAdapter weddingListAdapter) {
                for (int i = 0; i < weddingListAdapter.getCount(); i++) {
                    weddingListAdapter.getItem(i).current = false;
                }
            }
        });
        MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Wedding List", weddingId);
    }

    private void showLocalWeddings() {
        // Weddings are sorted by wedding date, earliest first.
        List<Wedding> list = DbHelper.getDaoSession(this).getWeddingDao().queryBuilder().orderAsc(WeddingDao.Properties.WeddingDate).list();
        weddingList.setAdapter(new WeddingListAdapter(getActivity(), list, weddingId));
        progressFrame.setVisibility(View.GONE);
        weddingList.setVisibility(View.VISIBLE);
    }

    private void requestWeddings() {
        weddingList.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
        // The reply comes back as a GetWeddingsEvent, and its handler reads the database again
        // rather than the event itself.
        NetManager.getInstance().getWeddings(Preferences.getGuestId(getActivity()));
    }

    @Subscribe
    public void onGetWeddingsEvent(GetWeddingsEvent getWeddingsEvent) {
        // The event can arrive after the fragment is detached, when getActivity is null and the
        // views should not be touched.
        if (isAdded()) {
            showLocalWeddings();
        }
    }
}
