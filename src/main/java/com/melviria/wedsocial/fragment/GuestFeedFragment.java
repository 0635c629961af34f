package com.melviria.wedsocial.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.CaptionActivity;
import com.melviria.wedsocial.activity.GalleryActivity;
import com.melviria.wedsocial.activity.PendingPhotosActivity;
import com.melviria.wedsocial.adapter.GuestFeedAdapter;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.GuestFeed;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.QueueItemDao;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.fragment.dialog.RateDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;
import com.melviria.wedsocial.service.PhotoUploadService;
import com.melviria.wedsocial.util.CameraUtils;
import com.melviria.wedsocial.util.DisplayUtils;
import com.melviria.wedsocial.util.FileUtils;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.WeddingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The photo feed of one wedding: its cover, then its visible photos in two columns. The feed is
 * fetched when the page first resumes (every new photo shown) and again on each later resume,
 * where new photos stay hidden behind the "new items" button. Pulling down fetches it and shows
 * everything.
 */
public class GuestFeedFragment extends BaseFragment implements OnBackPressedListener {
    /**
     * Extra of GalleryActivity: the wedding id, as a long.
     */
    public static final String feedIdKey = GuestFeedFragment.class.getName() + ".feedId";
    private static final String weddingIdKey = GuestFeedFragment.class.getName() + ".weddingId";
    private static final String defaultWeddingPageInfoKey = GuestFeedFragment.class.getName() + ".displayDefaultWeddingPageInfo";
    /**
     * Action of the rate dialog's "rate now" option.
     */
    private static final String rateAction = GuestFeedFragment.class.getName() + ".ACTION_RATE";
    private static final int requestGallery = 105;
    private static final int requestViewImage = 104;

    RecyclerView recyclerView;
    LinearLayout emptyGuestFeedImage;
    TextView pendingUploadFooter;
    SwipeRefreshLayout swipeRefreshLayout;
    Button newItemsButton;
    FloatingActionButton fabPhoto;
    LinearLayout rateFooter;

    private long weddingId;
    private GuestFeed guestFeed;
    private GuestFeedAdapter adapter;
    /**
     * True once the feed has been fetched; later fetches keep new photos hidden.
     */
    private boolean fetched;

    private final BroadcastReceiver rateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideRateFooter(true);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        }
    };

    /**
     * With displayDefaultWeddingPageInfo the feed is the wedding's only page: no tabs sit over the
     * cover, so the cover loses its padding.
     */
    public static Fragment newInstance(long weddingId, boolean displayDefaultWeddingPageInfo) {
        Fragment fragment = new GuestFeedFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(weddingIdKey, weddingId);
        arguments.putBoolean(defaultWeddingPageInfoKey, displayDefaultWeddingPageInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_feed, container, false);
        ButterKnife.inject(this, view);
        weddingId = getArguments().getLong(weddingIdKey);
        guestFeed = new GuestFeed(getActivity(), weddingId);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // showImages below loads the images.
        adapter = new GuestFeedAdapter(this, new ArrayList<StreamImage>(),
                DbHelper.getDaoSession(this).getWeddingDao().load(weddingId),
                !getArguments().getBoolean(defaultWeddingPageInfoKey));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFeed(false);
            }
        });
        rateFooter.setVisibility(WeddingUtils.isWeddingEnded(weddingId, getActivity()) ? View.VISIBLE : View.GONE);
        showImages();

        CustomBus.getInstance().register(this);
        registerReceiverForAction(rateReceiver, rateAction);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchFeed(fetched);
        fetched = true;
    }

    @Override
    public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        unregisterLocalReceiver(rateReceiver);
        super.onDestroyView();
    }

    private void fetchFeed(boolean cleanRefresh) {
        NetManager.getInstance().getGuestFeed(weddingId, DisplayUtils.getDisplayInfo(getActivity()).screenWidth, cleanRefresh);
    }

    /**
     * Shows the stored visible photos, the empty state when there are none, the "new items"
     * button while hidden photos wait and the pending footer while photos wait for upload.
     */
    private void showImages() {
        adapter.setImages(guestFeed.getVisibleImages());
        adapter.notifyDataSetChanged();
        emptyGuestFeedImage.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);

        newItemsButton.setVisibility(guestFeed.countHiddenImages() > 0 ? View.VISIBLE : View.GONE);

        long pending = DbHelper.getDaoSession(this).getQueueItemDao().queryBuilder()
                .where(QueueItemDao.Properties.WeddingId.eq(weddingId), QueueItemDao.Properties.WasSuccessful.eq(false))
                .count();
        pendingUploadFooter.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onGetGuestFeedEvent(GetGuestFeedEvent event) {
        if (event.getWeddingId() != weddingId || !isAdded()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        if (event.isHttpSuccess()) {
            showImages();
        }
    }

    /**
     * Request 104 is the photo viewer; RESULT_OK means the photo was deleted there. Request 105 is
     * the gallery: 300 returns the picked paths, 400 a camera photo and its caption.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestViewImage) {
            if (resultCode == Activity.RESULT_OK) {
                showImages();
            } else {
                GuestFeedAdapter.refreshCounts(recyclerView, getActivity());
            }
        } else if (requestCode == requestGallery && (resultCode == 300 || resultCode == 400)) {
            queuePhotos(resultCode == 300 ? data.getStringArrayExtra("photosPaths") : new String[] {data.getData().toString()},
                    data.getStringExtra(CaptionActivity.EXTRA_CAPTION));
        }
    }

    /**
     * Each photo gets its own upload time, a second apart, since the server names uploads by the
     * second. It shows as uploading from a copy, as the feed update deletes a local row's files.
     * When set to Wi-Fi only and off Wi-Fi, the photos stay queued for the connectivity receiver.
     */
    private void queuePhotos(String[] paths, String caption) {
        boolean wiFiOnly = Preferences.isUploadOnWifiOnly(getActivity()) && !NetUtils.isWifiConnected(getActivity());
        long time = System.currentTimeMillis();
        for (String path : paths) {
            Date timeUploaded = new Date(time += 1000);
            Date timeTaken = new Date(new File(path).lastModified());
            QueueItem item = new QueueItem(null, path, false, false, caption, timeUploaded, timeTaken, weddingId);
            DbHelper.getDaoSession(this).getQueueItemDao().insert(item);
            File copy = new File(getActivity().getCacheDir(), time + ".jpg");
            FileUtils.copyFile(new File(path), copy);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            StreamImage image = new StreamImage(null, null, true, 0, copy.getPath(), null, copy.getPath(),
                    Preferences.getGuestFirstName(getActivity()), Preferences.getGuestLastName(getActivity()), true,
                    (float) size.outWidth / size.outHeight, false, 0, Preferences.getGuestId(getActivity()), timeUploaded,
                    true, timeTaken, false, weddingId);
            DbHelper.getDaoSession(this).getStreamImageDao().insert(image);
            if (!wiFiOnly) {
                PhotoUploadService.startUpload(getActivity(), item, image.getId());
            }
        }
        ConnectivityChangeReceiver.register(getActivity().getApplicationContext());
        showImages();
    }

    /**
     * Back first scrolls a scrolled feed to the top.
     */
    @Override
    public boolean handleBackPress() {
        if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
            recyclerView.smoothScrollToPosition(0);
            return true;
        }
        return false;
    }

    void pendingPhotosClicked() {
        Intent intent = new Intent(getActivity(), PendingPhotosActivity.class);
        intent.putExtra(PendingPhotosActivity.WEDDING_ID_EXTRA, weddingId);
        startActivity(intent);
    }

    void onNewItemsButtonClicked() {
        guestFeed.showHiddenImages();
        showImages();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Opens the gallery; a camera photo goes to a new file in DCIM/WedSocial.
     */
    void openGallery() {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra(feedIdKey, weddingId);
        intent.putExtra("output", Uri.fromFile(CameraUtils.createImageFile()));
        startActivityForResult(intent, requestGallery);
    }

    /**
     * "No": the rate footer is never shown again.
     */
    void onClickNo() {
        hideRateFooter(true);
    }

    void onClickYes() {
        RateDialogFragment.create(Arrays.asList(
                        Pair.create(R.string.rate_option_now, rateAction),
                        Pair.create(R.string.rate_option_later, rateAction + ".later")),
                R.string.rate_dialog_title, R.string.rate_dialog_message)
                .show(getFragmentManager(), "rateDialog");
    }

    /**
     * Closing hides the footer until the feed is shown again.
     */
    void onCloseRateFooter() {
        hideRateFooter(false);
    }

    private void hideRateFooter(boolean forever) {
        rateFooter.setVisibility(View.GONE);
        if (forever) {
            Preferences.setShouldShowRateFooter(getActivity(), false);
        }
    }
}
