/*
 * Shows one stored image, looked up by id in onCreate, in a zoomable view with progress and error
 * states. onCreateView binds the views, starts loadImage and registers a connectivity receiver,
 * which onDestroyView unregisters. loadImage displays a local file directly, or a thumbnail
 * followed by the full-size image, and its listeners update the loading and loaded flags. The
 * connectivity receiver reads those flags to decide whether to cancel, retry or only report. The
 * error strings and the styled prefix are static, so they are filled on the first onCreate and
 * shared by every instance.
 */
package com.melviria.wedsocial.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.ViewImageActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.ui.DrawableFadeInBitmapDisplayer;
import com.melviria.wedsocial.ui.TouchImageView;
import com.melviria.wedsocial.util.FontUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;

public class ViewImageFragment extends BaseFragment {
    /**
     * These are read from resources only while still null and are never reloaded, so every later
     * instance reuses the first values.
     */
    private static String imageErrorMessage;
    private static String networkErrorMessage;
    private static String offlineMessage;
    /**
     * The first character is drawn in the icon font; see initStyledPrefix.
     */
    private static SpannableString styledPrefix;
    public static final String idArgumentKey = ViewImageFragment.class.getName() + ".id";
    /**
     * Used for the local file and for the thumbnail: cached in memory and on disk, scaled exactly
     * to the view, and shown with a fade-in.
     */
    private static final DisplayImageOptions fadeInOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new DrawableFadeInBitmapDisplayer()).build();
    /**
     * Same caching and scaling as fadeInOptions but with no displayer set; used only for the
     * full-size image that replaces the thumbnail.
     */
    private static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    TouchImageView imageView;
    ProgressBar progressBar;
    TextView errorMessage;
    private StreamImage streamImage;
    /**
     * loading is true while a request is in flight and loaded is true after a success. Both are
     * false after a failure or a cancel, which is the idle state in which the connectivity
     * receiver may retry.
     */
    private boolean loading;
    private boolean loaded;

    /**
     * The id goes into the arguments so that onCreate can read it again when the fragment is
     * recreated.
     */
    public static Fragment newInstance(long id) {
        Fragment fragment = new ViewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(idArgumentKey, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        long id = getArguments().getLong(idArgumentKey);
        streamImage = DbHelper.getDaoSession(this).getStreamImageDao().load(id);
        // These values need a Context for getString, so they are filled lazily here rather than in
        // a static initializer.
        if (styledPrefix == null) {
            initStyledPrefix();
        }
        if (imageErrorMessage == null) {
            imageErrorMessage = getString(R.string.view_image_error);
        }
        if (networkErrorMessage == null) {
            networkErrorMessage = getString(R.string.view_image_network_error);
        }
        if (offlineMessage == null) {
            offlineMessage = getString(R.string.view_image_offline);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image, viewGroup, false);
        ButterKnife.inject(this, view);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.circular_progress));
        // loadImage sets loading before the receiver is registered. A broadcast delivered right
        // after registration therefore takes the loading branch and does not start a second load.
        loadImage();
        registerConnectivityReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the single registration made in each onCreateView.
        unregisterConnectivityReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This tracks each time the page becomes visible. The hint can arrive before onCreate
        // and while no view exists, which is why streamImage is checked before tracking and
        // imageView before the zoom reset.
        if (isVisibleToUser && streamImage != null) {
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "View Image", streamImage.getWeddingId());
        }
        if (imageView != null) {
            imageView.resetZoom();
        }
    }

    /**
     * Both flags are reset before any request starts, so the receiver sees a load in flight from
     * this point on.
     */
    private void loadImage() {
        showProgress();
        loading = true;
        loaded = false;
        final ImageLoader imageLoader = ImageLoader.getInstance();
        if (streamImage.getSavedLocally()) {
            imageLoader.displayImage("file://" + streamImage.getFullUrl(), imageView, fadeInOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                    hideProgress();
                    loading = false;
                    loaded = true;
                }

                @Override
                public void onLoadingFailed(String str, View view, FailReason failReason) {
                    // A local failure always shows the image error, because no network is
                    // involved.
                    showError(imageErrorMessage);
                    loading = false;
                    loaded = false;
                }
            });
            return;
        }
        // Show the thumbnail first, then replace it with the full-size image.
        imageLoader.displayImage(streamImage.getUrl(), imageView, fadeInOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                hideProgress();
                loadFullSize();
            }

            @Override
            public void onLoadingFailed(String str, View view, FailReason failReason) {
                // A thumbnail failure brings the spinner back but still tries the full-size image.
                showProgress();
                loadFullSize();
            }

            // Declared on the anonymous listener so that both thumbnail callbacks can call it and
            // reach imageLoader and streamImage.
            public void loadFullSize() {
                imageLoader.displayImage(streamImage.getFullUrl(), imageView, plainOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                        hideProgress();
                        loading = false;
                        loaded = true;
                    }

                    @Override
                    public void onLoadingFailed(String str, View view, FailReason failReason) {
                        // The offline message is chosen when the fragment is detached or the
                        // device has no network. For example, a full-size failure while online
                        // shows networkErrorMessage instead.
                        if (getActivity() == null || !NetUtils.isNetworkAvailable(getActivity())) {
                            showError(offlineMessage);
                        } else {
                            showError(networkErrorMessage);
                        }
                        loading = false;
                        loaded = false;
                    }
                });
            }
        });
    }

    /**
     * showProgress, hideProgress and showError each set both views, so at most one of the spinner
     * and the error text is visible.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
    }

    private void showError(String str) {
        errorMessage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The result is the styled prefix, two spaces, then the message; only the prefix keeps its
        // icon-font span.
        SpannableStringBuilder mergedText = new SpannableStringBuilder(styledPrefix).append("  ").append(str);
        errorMessage.setText(mergedText);
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    private void initStyledPrefix() {
        String text = getString(R.string.view_image_error_prefix);
        styledPrefix = new SpannableString(text);
        // The span covers index 0 to 1, the first character only. Being exclusive at both ends,
        // text appended later in showError does not take the icon font.
        styledPrefix.setSpan(FontUtils.getIconFontSpan(getActivity()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Retries, cancels or reports the load when connectivity changes.
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A missing extra reads as false.
            boolean failover = bundle.getBoolean(ConnectivityManager.EXTRA_IS_FAILOVER);
            boolean noConnectivity = bundle.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
            // While loading from the network, a loss of connection without failover cancels the
            // load and shows offline; a local file loads on. A failover clears the state and shows
            // progress without restarting. Once the image is loaded, changes are ignored. When
            // idle, a failover shows progress, no connectivity shows offline, and anything else
            // retries the load.
            if (loading || loaded) {
                if (loading) {
                    if (!failover && noConnectivity && !streamImage.getSavedLocally()) {
                        // Clearing the flags first makes the fragment idle, so a later reconnect
                        // broadcast reaches the retry branch.
                        loading = false;
                        loaded = false;
                        // This drops the pending request bound to imageView.
                        ImageLoader.getInstance().cancelDisplayTask(imageView);
                        showError(offlineMessage);
                    } else if (failover) {
                        loading = false;
                        loaded = false;
                        showProgress();
                    }
                }
            } else if (failover) {
                showProgress();
            } else if (noConnectivity) {
                showError(offlineMessage);
            } else {
                loadImage();
            }
        }
    };

    /**
     * Called by the injected click listener. It requires the host activity to be a
     * ViewImageActivity, since the cast has no check.
     */
    public void onImageClicked() {
        ViewImageActivity listener = (ViewImageActivity) getActivity();
        listener.toggleBars();
    }
}
