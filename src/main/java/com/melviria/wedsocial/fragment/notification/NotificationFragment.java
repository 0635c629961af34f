/*
 * Shows the notifications for one wedding. newInstance stores the wedding id as an argument, and
 * onCreate reads it back along with the guest id and the last-seen date. onCreateView binds the
 * views, subscribes to the event bus and asks the network layer for notifications. When a
 * GetNotificationsEvent arrives, the handler loads the stored notifications from the local
 * database and shows either the list or the empty state. It then hides the progress bar and moves
 * the last-seen date forward. Bus registration lasts from onCreateView to onDestroyView.
 */
package com.melviria.wedsocial.fragment.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.NotificationsAdapter;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Notification;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NotificationUtils;

import java.util.Date;
import java.util.List;

public class NotificationFragment extends BaseFragment {
    public static final String WEDDING_ID_ARG = NotificationFragment.class.getName() + ".weddingId";

    ListView listView;
    View noNotifications;
    ProgressBar progressBar;

    private long weddingId;
    /**
     * Read once in onCreate, so it keeps the previous visit's date even after the event handler
     * updates the stored value. The adapter receives this older date.
     */
    private Date lastReadDate;
    private long userId;

    public static Fragment newInstance(long weddingId) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(BundleUtils.createLongBundle(WEDDING_ID_ARG, weddingId));
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weddingId = getArguments().getLong(WEDDING_ID_ARG);
        userId = Preferences.getGuestId(getActivity());
        lastReadDate = NotificationUtils.getLastSeenDate(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.inject(this, view);
        // Registering after inject means the view fields are already set before any event can
        // reach onGetNotificationsEvent.
        CustomBus.getInstance().register(this);
        NetManager.getInstance().getNotifications(weddingId, userId);
        return view;
    }

    @Subscribe
    public void onGetNotificationsEvent(GetNotificationsEvent event) {
        // The event's contents are not used here. The list is every notification the DAO holds.
        List<Notification> list = DbHelper.getDaoSession(getActivity()).getNotificationDao().loadAll();
        if (list.size() == 0) {
            showEmptyState(true);
        } else {
            listView.setAdapter(new NotificationsAdapter(getActivity(), list, lastReadDate));
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Notifications", weddingId);
        }
        progressBar.setVisibility(View.GONE);
        // Runs after the adapter was built with lastReadDate, so the list shown on this visit
        // still uses the earlier date.
        NotificationUtils.updateLastSeenDate(getActivity());
    }

    @Override public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    public void showEmptyState(boolean show) {
        noNotifications.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Notifications_Empty", weddingId);
    }
}
