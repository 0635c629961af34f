package com.melviria.wedsocial.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.squareup.otto.Subscribe;
import com.melviria.push.Push;
import com.melviria.push.PushNotification;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.CommentsAdapter;
import com.melviria.wedsocial.adapter.ViewImagePagerAdapter;
import com.melviria.wedsocial.async.SaveRetrievalAsyncTask;
import com.melviria.wedsocial.async.ShareRetrievalAsyncTask;
import com.melviria.wedsocial.dao.Comment;
import com.melviria.wedsocial.dao.CommentDao;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.AddCommentEvent;
import com.melviria.wedsocial.event.net.AddLikeEvent;
import com.melviria.wedsocial.event.net.DeletePhotoEvent;
import com.melviria.wedsocial.event.net.FlagPhotoEvent;
import com.melviria.wedsocial.event.net.GetCommentsEvent;
import com.melviria.wedsocial.event.net.GetGuestFeedEvent;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.event.net.RemoveLikeEvent;
import com.melviria.wedsocial.event.ui.ViewImageSaveEvent;
import com.melviria.wedsocial.event.ui.ViewImageShareEvent;
import com.melviria.wedsocial.fragment.ViewImageFragment;
import com.melviria.wedsocial.fragment.dialog.CustomShareDialogFragment;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.receiver.PushNotificationReceiver;
import com.melviria.wedsocial.util.DateUtils;
import com.melviria.wedsocial.util.DbUtils;
import com.melviria.wedsocial.util.DisplayUtils;
import com.melviria.wedsocial.util.FontUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.PushNotificationUtils;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.UiUtils;
import com.melviria.wedsocial.util.ViewUtils;

import org.apache.http.HttpStatus;

import java.util.List;

/**
 * An activity for viewing weding images.
 * Uses the {@link com.melviria.wedsocial.adapter.CommentsAdapter} and
 * {@link com.melviria.wedsocial.adapter.ViewImagePagerAdapter} to provide content.
 */
public class ViewImageActivity extends BaseActivity {

    /**
     * Key for extra holding the wedding ID (as a <code>long</code> integer) in the intent.
     */
    public static final String weddingIdExtra = ViewImageActivity.class.getName() + ".weddingId";

    /**
     * Key for extra holding the initial image ID (as a <code>long</code> integer) in the intent.
     */
    public static final String initialImageIdExtra = ViewImageActivity.class.getName() + ".initialImageId";

    /**
     * Key for extra holding the boolean value indicating if the dialog should open the comment box.
     */
    public static final String openCommentsExtra = ViewImageActivity.class.getName() + ".openComments";

    /**
     * These views are bound by ButterKnife.inject in onCreate. They must not be private, because
     * the injector in this package assigns them directly.
     */
    FrameLayout mContainer;

    ViewPager mViewPager;

    LinearLayout mBottomBar;

    TextView mTakenByText;

    TextView mUploadedWhenText;

    Button mCommentButton;

    Button mLikeButton;

    RelativeLayout mCommentsBox;

    ListView mCommentList;

    View mCommentProgressBar;

    EditText mCommentInput;

    TextView mCommentListHeader;

    TextView mCaptionText;

    TextView mFromInstagram;

    Toolbar mToolbar;

    /**
     * Delete menu item.
     */
    private MenuItem deleteMenuItem;

    /**
     * Wedding ID.
     */
    private long weddingId;
    /**
     * Wedding entity.
     */
    private Wedding wedding;

    /**
     * The key used to store the boolean value indicating if comment box is visible.
     */
    private static final String commentsOpenKey = ViewImageActivity.class.getName() + ".commentsOpen";

    /**
     * Initial image ID.
     */
    private long initialImageId;

    /**
     * Server image ID.
     */
    private long serverImageId;

    /**
     * Adapter for the ViewPager.
     */
    private ViewImagePagerAdapter pagerAdapter;

    /**
     * List of images in this wedding.
     */
    private List<StreamImage> images;

    /**
     * Drawables for the like and comment buttons.
     */
    private Drawable unlikedIcon, likedIcon, commentIcon;

    /**
     * A flag indicating if we are in the midst of reloading comments after one is posted.
     */
    private boolean loadingComments;

    /**
     * Receiver for the flag action from the menu.
     */
    private final BroadcastReceiver flagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This uses whichever image is current when the broadcast arrives. No image yet, or an
            // image with no server ID, is never sent to the server and shows a toast instead.
            if (currentImage() != null && currentImage().getServerId() != null) {
                NetManager.getInstance().flagPhoto(
                    weddingId, currentImage().getServerId(),
                    Preferences.getGuestId(ViewImageActivity.this)
                );
            } else {
                Toast.makeText(context, R.string.error_guest_not_found, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Receiver for the delete action from the menu.
     * The delete item is only visible to the image's owner or a wedding admin.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The delete request carries both the local ID and the server ID of the current image.
            // An image with no server ID shows a toast instead.
            if (currentImage().getServerId() != null) {
                NetManager.getInstance().deletePhoto(
                    weddingId, currentImage().getServerId(), currentImage().getId(),
                    Preferences.getGuestId(ViewImageActivity.this)
                );
            } else {
                Toast.makeText(context, R.string.error_guest_not_found, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Receiver for the image not found dialog; closes this activity.
     */
    private final BroadcastReceiver notFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Returns the string representation of the flag action.
     * @param weddingId    the wedding ID from which the image belongs to
     * @return String
     */
    private static String flagActionFor(long weddingId) {
        // For wedding 42 this returns flagAction + "_42". A flag dialog for one wedding therefore
        // reaches only the receiver registered for that wedding.
        return flagAction + "_" + String.valueOf(weddingId);
    }

    /**
     * The action string for flagging an image.
     * Each flag dialog is granularly associated to a specific wedding that has the
     * specific image. This value will be static for broadcasts and receivers.
     * Any additional unique property such as wedding ID or image ID should be added to the string.
     */
    private static final String flagAction = ViewImageFragment.class.getName() + ".ACTION_FLAG";

    /**
     * Returns the string representation of the delete action.
     * @param weddingId    the wedding ID from which the image belongs to
     * @return String
     */
    private static String deleteActionFor(long weddingId) {
        // This uses the same scheme as flagActionFor, so wedding 42 gives deleteAction + "_42".
        return deleteAction + "_" + String.valueOf(weddingId);
    }

    /**
     * The action string for deleting an image.
     * Each delete dialog is granularly associated to a specific wedding that has the
     * specific image. This value will be static for broadcasts and receivers.
     * Any additional unique property such as wedding ID or image ID should be added to the string.
     */
    private static final String deleteAction = ViewImageFragment.class.getName() + ".ACTION_DELETE";

    /**
     * Returns the string representation of the not found action.
     * @param weddingId    the wedding ID from which the image belongs to
     * @return String
     */
    private static String notFoundActionFor(long weddingId) {
        // This uses the same scheme as flagActionFor, so wedding 42 gives notFoundAction + "_42".
        return notFoundAction + "_" + String.valueOf(weddingId);
    }

    /**
     * The action string for not found images.
     * Each not found dialog is granularly associated to a specific wedding that has the
     * specific image. This value will be static for broadcasts and receivers.
     * Any additional unique property such as wedding ID or image ID should be added to the string.
     */
    private static final String notFoundAction = ViewImageFragment.class.getName() + ".ACTION_IMAGE_NOT_EXIST";

    /**
     * Indicates if the comments box is visible.
     */
    private boolean commentsVisible = false;

    /**
     * Indicates if the comments box should be displayed when the view pager is loaded.
     */
    private boolean openCommentsOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize view
        setContentView(R.layout.activity_view_image);
        // Injection must run right after setContentView, because every step below reads the bound
        // views.
        ButterKnife.inject(this);

        // Initialize icons
        unlikedIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.fa_heart_o)
            .sizeRes(R.dimen.photo_action_icon_size)
            .colorRes(R.color.likeDefault);
        likedIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.fa_heart)
            .sizeRes(R.dimen.photo_action_icon_size)
            .colorRes(R.color.accent);
        commentIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.fa_comment_o)
            .sizeRes(R.dimen.photo_action_icon_size)
            .colorRes(R.color.likeDefault);

        // Setup toolbar
        setupToolbar();

        // Register event bus
        CustomBus.getInstance().register(this);

        // Check for comments box visibility
        Bundle extras = getIntent().getExtras();
        // Comments open on start if either the launching intent asks for it or the saved state
        // recorded an open box. A missing key counts as closed.
        if ((extras != null && extras.containsKey(openCommentsExtra) && extras.getBoolean(openCommentsExtra))
            || (savedInstanceState != null && savedInstanceState.containsKey(commentsOpenKey) && savedInstanceState.getBoolean(commentsOpenKey))) {
            openCommentsOnStart = true;
        }

        // Load the activity content
        String dataString = getIntent().getDataString();
        // A data string means a push deep link, which carries server IDs. Without one, the extras
        // must carry local IDs.
        if (dataString != null) {
            loadFromDataString(dataString, extras);
        } else {
            loadFromExtras(extras);
        }

        // Register receivers
        registerReceiverForAction(flagReceiver, flagActionFor(weddingId));
        registerReceiverForAction(deleteReceiver, deleteActionFor(weddingId));
        registerReceiverForAction(notFoundReceiver, notFoundActionFor(weddingId));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The receivers' actions name the wedding, so they follow it to the new one.
        unregisterLocalReceiver(flagReceiver);
        unregisterLocalReceiver(deleteReceiver);
        unregisterLocalReceiver(notFoundReceiver);
        String dataString = intent.getDataString();
        // This resolves the new intent the same way as onCreate, replacing weddingId and the image
        // IDs.
        if (dataString != null) {
            loadFromDataString(dataString, intent.getExtras());
        } else {
            loadFromExtras(intent.getExtras());
        }
        registerReceiverForAction(flagReceiver, flagActionFor(weddingId));
        registerReceiverForAction(deleteReceiver, deleteActionFor(weddingId));
        registerReceiverForAction(notFoundReceiver, notFoundActionFor(weddingId));
    }

    private void setupToolbar() {
        setupToolbar("", false);
        if (mToolbar != null) {
            // On KitKat and later the toolbar's top margin becomes the status bar height. The bar
            // is pushed down by exactly that height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
                layoutParams.setMargins(
                    layoutParams.leftMargin, UiUtils.getStatusBarHeight(this),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
                mToolbar.setLayoutParams(layoutParams);
            }

            // On Lollipop and later the status bar and the action bar share the primaryDark color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryDark)));
            }

        }
    }

    /**
     * Loads this activity from the provided extras in the intent.
     * @param extras    bundle from the extras
     */
    private void loadFromExtras(Bundle extras) {
        // Both IDs are required. If either is missing, an IllegalArgumentException ends the
        // launch.
        if (extras == null || !extras.containsKey(weddingIdExtra) || !extras.containsKey(initialImageIdExtra)) {
            throw new IllegalArgumentException("Wedding ID and/or initial image ID were not provided in the intent.");
        }

        // Setup properties for this view.
        weddingId = extras.getLong(weddingIdExtra);
        initialImageId = extras.getLong(initialImageIdExtra);

        // Load the wedding entity for permissions
        wedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
        // If the wedding is not cached, it is fetched. onGetWedding then reloads it and refreshes
        // the delete item, since the menu depends on it.
        if (wedding == null) {
            NetManager.getInstance().getWedding(weddingId);
        }

        // Setup pager and load comments.
        setupPager();
    }

    /**
     * Loads this activity from the provided data string from a guest with push notification.
     * @param dataString    the data string. This should be a Wedding Photo Uri.
     */
    private void loadFromDataString(String dataString, Bundle extras) {
        String[] params = new String[0];
        try {
            params = StringUtils.parseWeddingPhotoUri(dataString);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Setup data for this view
        weddingId = Long.valueOf(params[0]);
        serverImageId = Long.valueOf(params[1]);

        // Zero or negative IDs are rejected, because they cannot match a stored wedding or image.
        if (weddingId <= 0 || serverImageId <= 0) {
            throw new IllegalArgumentException("Wedding ID and/or initial image ID were not provided in the intent.");
        }

        // Load the wedding entity for permissions
        wedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
        if (wedding == null) {
            NetManager.getInstance().getWedding(weddingId);
        }

        // Pending notification entries are keyed by the server image ID as text, so opening the
        // photo clears its pending notification state.
        PushNotificationReceiver.notificationIds.remove(params[1]);
        PushNotificationReceiver.pendingLines.remove(params[1]);

        if (extras != null && extras.containsKey(PushNotification.EXTRA_NOTIFICATION)) {
            PushNotification notification = extras.getParcelable(PushNotification.EXTRA_NOTIFICATION);
            // The message ID is cast to int for the tracker value. Values above Integer.MAX_VALUE
            // wrap.
            int pushId = (int) notification.getMessageId();
            Push.getInstance().recordPushOpen(notification);

            // A URI ending in "comments" is tracked as a comment push. Anything else counts as a
            // like push.
            if (dataString.endsWith("comments")) {
                MultiTracker.getInstance().trackEventWithValue(this, "Push Notifications Opened", "Photo Comment", pushId);
            } else {
                MultiTracker.getInstance().trackEventWithValue(this, "Push Notifications Opened", "Photo Like", pushId);
            }
        }

        // A comment push always opens the comment box, whatever the extras say.
        if (dataString.endsWith("comments")) {
            openCommentsOnStart = true;
        }

        // Attempt to look for the image in the database
        StreamImage image = DbHelper.getDaoSession(this).getStreamImageDao()
            .queryBuilder()
            .where(StreamImageDao.Properties.ServerId.eq(serverImageId))
            .unique();

        // Retrieve the feed for this wedding
        int width = DisplayUtils.getDisplayInfo(this).screenWidth;
        // initialImageId has to be the local database ID, because setupPager matches on getId().
        if (image != null) {
            // Setup local image ID from database
            this.initialImageId = image.getId();
            // A cached image is enough to show the pager immediately. Without comments requested,
            // the pager waits for a refreshed feed, which onGetGuestFeedEvent turns into the
            // pager.
            if (openCommentsOnStart) {
                // If the image exists in the db and we need to open the comments,
                // then we can immediately setup the pager.
                setupPager();
            } else {
                // However, if we are not opening the comments, then refresh the guest feed.
                NetManager.getInstance().getGuestFeed(weddingId, width, false);
            }

        } else {
            // In this case, perform a guest feed request.
            // If it succeeds, the serverImageId will be compared to the images we retrieved.
            // if nothing matches, then a message will be shown.
            NetManager.getInstance().getGuestFeed(weddingId, width, false);

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The key is written only while the box is open. onCreate treats its absence as closed.
        if (commentsVisible) {
            outState.putBoolean(commentsOpenKey, true);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Bus and receivers are released here, mirroring onCreate, so no event or broadcast
        // reaches a destroyed activity.
        CustomBus.getInstance().unregister(this);
        unregisterLocalReceiver(flagReceiver);
        unregisterLocalReceiver(deleteReceiver);
        unregisterLocalReceiver(notFoundReceiver);
        super.onDestroy();
    }

    private void setupPager() {
        // Load the images
        images = DbHelper.getDaoSession(this).getStreamImageDao()
            .queryBuilder()
            .where(StreamImageDao.Properties.WeddingId.eq(weddingId))
            .orderDesc(DbUtils.getPhotoSortProperty(this))
            .list();

        // Setup adapter with fragments
        pagerAdapter = new ViewImagePagerAdapter(getSupportFragmentManager(), images);
        // The adapter holds the same list as images, so pager positions index directly into
        // images.
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Obtaining the matching image with this position
                showImageDetails(images.get(position));
                // The title is 1-based. Page index 2 of 10 images shows 3 and 10.
                updateToolbarTitle(position + 1);

                // Resetting the comment input value
                mCommentInput.setText("");

                // Loading the comments for the current image.
                StreamImage streamImage = currentImage();
                if (streamImage != null) {
                    if (NetUtils.isNetworkAvailable(ViewImageActivity.this)) {
                        loadRemoteComments(streamImage, false);
                    } else {
                        showCachedComments(streamImage, false);
                    }
                }

                // Determine if we need to show the from instagram text view.
                mFromInstagram.setVisibility(
                    images.get(position).getIsFromInstagram()
                        ? View.VISIBLE : View.GONE
                );
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any drag of the pager closes an open comment box.
                if (commentsVisible) {
                    hideCommentsBox();
                }
            }
        });

        // Find the position of the initial image, and load image details in the current view.
        int position = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId() == initialImageId) {
                position = i;
                mViewPager.setCurrentItem(position);
                showImageDetails(images.get(position));
                updateToolbarTitle(position + 1);
                // Open the comments box if requested
                if (openCommentsOnStart) {
                    // Opening is delayed by the long animation duration, so the box expands only
                    // after the pager has settled on the page.
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openComments();
                        }
                    }, getResources().getInteger(R.integer.property_animation_duration_long));
                }
                break;
            }
        }

        // Load comments to have them cached.
        StreamImage streamImage = currentImage();
        // This requests fresh comments when online and otherwise falls back to the database cache.
        if (streamImage != null) {
            if (NetUtils.isNetworkAvailable(this)) {
                loadRemoteComments(streamImage, false);
            } else {
                showCachedComments(streamImage, false);
            }
        }

        // Determine if we need to show the from instagram text view.
        mFromInstagram.setVisibility(
            currentImage().getIsFromInstagram()
                ? View.VISIBLE : View.GONE
        );

    }

    /**
     * Shows image details for the specified image.
     * @param image     the image object
     */
    private void showImageDetails(StreamImage image) {
        // Load comments from the database.
        List<Comment> comments = DbHelper.getDaoSession(this)
            .getCommentDao().queryBuilder()
            .where(CommentDao.Properties.StreamImageId.eq(image.getId()))
            .orderAsc(CommentDao.Properties.Id)
            .list();

        mCommentButton.setCompoundDrawablesWithIntrinsicBounds(
            commentIcon, null, null, null
        );
        // Show a caption
        if (!image.getIsFromInstagram()) {
            Comment matchingComment = DbUtils.pollMatchingComment(comments, image);
            showTopComment(matchingComment);
        }

        // Set number of comments
        int totalComments = comments.size();
        mCommentButton.setText(String.valueOf(totalComments));

        // Set number of likes
        Integer totalLikes = image.getTotalLikes();
        // A null, zero or negative like count shows as 0.
        if (totalLikes != null && totalLikes > 0) {
            mLikeButton.setText(totalLikes.toString());
        } else {
            mLikeButton.setText(String.valueOf(0));
        }

        // Setup icon for likes button
        if (image.isLiked()) {
            mLikeButton.setCompoundDrawablesWithIntrinsicBounds(
                likedIcon, null, null, null
            );
        } else {
            mLikeButton.setCompoundDrawablesWithIntrinsicBounds(
                unlikedIcon, null, null, null
            );
        }

        // Set photographer name
        mTakenByText.setText(image.getFirstName() + " " + image.getLastName());
        // Extra top padding is added only while no caption is visible.
        if (mCaptionText.getVisibility() != View.VISIBLE) {
            mTakenByText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_normal), 0, 0);
        }

        // Set time image was uploaded
        mUploadedWhenText.setText(DateUtils.getRelativeTime(image.getTimeUploaded().getTime()));
    }

    /**
     * Shows the given comment as the caption, or hides the caption if there is none.
     *
     * @param caption    the comment to show as the caption, or null
     */
    private void showTopComment(Comment caption) {
        if (caption != null) {
            mCaptionText.setVisibility(View.VISIBLE);
            mCaptionText.setText(caption.getMessage());
        } else {
            mCaptionText.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the list of cached comments.
     * @param image     the image that should have comments.
     */
    private void showCachedComments(StreamImage image, boolean performScroll) {
        // The list is shown and the spinner hidden first, because this is the end point of a
        // remote load too.
        mCommentList.setVisibility(View.VISIBLE);
        mCommentProgressBar.setVisibility(View.GONE);

        List<Comment> comments = DbHelper.getDaoSession(this)
            .getCommentDao().queryBuilder()
            .where(CommentDao.Properties.StreamImageId.eq(image.getId()))
            .orderAsc(CommentDao.Properties.Id)
            .list();
        if (!image.getIsFromInstagram()) {
            Comment matchingComment = DbUtils.pollMatchingComment(comments, image);
            showTopComment(matchingComment);
        }
        int totalComments = comments.size();
        // Quantity strings choose the plural form from the count, for example one comment versus 5
        // comments.
        mCommentListHeader.setText(
            getResources().getQuantityString(
                R.plurals.photo_comment_header, totalComments, totalComments
            )
        );

        // Set number of comments
        mCommentButton.setText(String.valueOf(totalComments));

        final CommentsAdapter adapter = new CommentsAdapter(this, comments);
        mCommentList.setAdapter(adapter);

        if (performScroll) {
            // The scroll is posted so that it runs after the list has laid out the new adapter's
            // rows.
            mCommentList.post(new Runnable() {
                @Override
                public void run() {
                    mCommentList.smoothScrollToPosition(adapter.getCount() - 1);
                }
            });
        }

    }

    private void updateToolbarTitle(long position) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The total comes from the adapter, so it matches the number of pager pages.
            long total = pagerAdapter.getCount();
            FontUtils.setToolbarTitle(toolbar, getString(R.string.photo_view_pager_info, position, total));
        }
    }

    @Override
    public void onBackPressed() {
        // While comments are open, Back closes them and brings back the bottom bar instead of
        // leaving.
        if (commentsVisible) {
            hideCommentsBox();
            showBottomBar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_photo, menu);
        // The delete item is kept so updateMenu can change its visibility later without another
        // menu pass.
        deleteMenuItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The delete item's visibility is recomputed every time the menu is prepared.
        updateMenu();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        boolean handled = false;

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                handled = true;
                break;
            case R.id.action_save:
                saveImage();
                handled = true;
                break;
            case R.id.action_flag:
                flagImage();
                handled = true;
                break;
            case R.id.action_delete:
                deleteImage();
                handled = true;
                break;
            case R.id.action_share:
                shareImage();
                handled = true;
                break;
        }

        // Items not handled here go to the superclass.
        if (!handled) {
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * Hides or shows the top and bottom bar
     */
    public void toggleBars() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The action bar's showing state decides both directions: hiding it also hides the
            // bottom bar and enters fullscreen.
            if (ab.isShowing()) {
                ab.hide();
                hideBottomBar();
                setStatusBarVisible(false);
            } else {
                ab.show();
                showBottomBar();
                setStatusBarVisible(true);
            }
        }
    }

    /**
     * Clears the window's fullscreen flag when visible, sets it otherwise.
     */
    public void setStatusBarVisible(boolean visible) {
        // true leaves fullscreen and false enters it.
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Updates the visibility of the delete menu item.
     */
    private void updateMenu() {
        // Delete stays hidden until both the images and the wedding are loaded.
        if (images != null && wedding != null) {

            StreamImage image = currentImage();

            boolean deleteVisibility;
            boolean imageOwner;

            long guestId = Preferences.getGuestId(this);
            // A null owner becomes 0, so it matches only a guest ID of 0.
            long ownerId = image.getGuestId() == null ? 0 : image.getGuestId();

            if (guestId == ownerId) {
                imageOwner = true;
            } else {
                imageOwner = false;
            }

            boolean admin = false;
            if (wedding.isAdmin()) {
                admin = true;
            }

            // Owners and wedding admins may delete. Everyone else sees no delete item.
            deleteVisibility = imageOwner || admin;
            deleteMenuItem.setVisible(deleteVisibility);

        } else {
            deleteMenuItem.setVisible(false);
        }
    }

    private void hideBottomBar() {
        // The bar moves down by its own measured height, which takes it fully off its resting
        // position.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(mBottomBar, "translationY",
            mBottomBar.getMeasuredHeight());
        moveOut.setInterpolator(AnimationUtils.loadInterpolator(this, R.interpolator.fast_out_linear_in));
        moveOut.setDuration(getResources().getInteger(R.integer.property_animation_duration_long));
        moveOut.start();
    }

    private void showBottomBar() {
        // A translation of 0 returns the bar to its laid-out position.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(mBottomBar, "translationY", 0f);
        moveIn.setInterpolator(AnimationUtils.loadInterpolator(this, R.interpolator.fast_out_slow_in));
        moveIn.setDuration(getResources().getInteger(R.integer.property_animation_duration_long));
        moveIn.start();
    }

    private StreamImage currentImage() {
        // This returns null until setupPager has filled images.
        return images != null ? images.get(mViewPager.getCurrentItem()) : null;
    }

    /**
     * Handles the click event from the comment box close icon.
     */
    public void onClickCloseIcon() {
        showBottomBar();
        hideCommentsBox();
    }

    /**
     * Prepares the current image and shares it.
     */
    private void shareImage() {
        // The progress dialog is tagged "progressDialog", so onViewImageShareEvent can find and
        // dismiss it.
        StreamImage image = currentImage();
        if (image != null) {
            ProgressDialogFragment.createWithMessageResId(R.string.preparing_image_title)
                .show(getSupportFragmentManager(), "progressDialog");
            ShareRetrievalAsyncTask shareRetrievalAsyncTask = new ShareRetrievalAsyncTask(ViewImageActivity.this, image);
            AsyncTaskInstrumentation.execute(shareRetrievalAsyncTask);
        }
    }

    /**
     * Saves the current image.
     */
    private void saveImage() {
        // The "progressDialog" tag lets onViewImageSaveEvent dismiss this dialog.
        StreamImage image = currentImage();
        if (image != null) {
            ProgressDialogFragment.createWithMessageResId(R.string.preparing_image_title)
                .show(getSupportFragmentManager(), "progressDialog");
            SaveRetrievalAsyncTask saveRetrievalTask = new SaveRetrievalAsyncTask(ViewImageActivity.this, image);
            AsyncTaskInstrumentation.execute(saveRetrievalTask);
        }
    }

    /**
     * Shows the flag dialog.
     */
    private void flagImage() {
        // The dialog carries the wedding-scoped flag action, which flagReceiver listens for.
        MessageDialogFragment.createWithIntentAndIds(
            R.string.dialog_message_flag,
            new Intent(flagActionFor(weddingId)),
            R.string.button_flag_yes,
            -1,
            android.R.string.cancel
        ).show(getSupportFragmentManager(), "flagDialog");
    }

    /**
     * Shows the delete dialog.
     */
    private void deleteImage() {
        // The dialog carries the wedding-scoped delete action, which deleteReceiver listens for.
        MessageDialogFragment.createWithIntentAndIds(
            R.string.dialog_message_delete,
            new Intent(deleteActionFor(weddingId)),
            R.string.button_delete_yes,
            -1,
            android.R.string.cancel
        ).show(getSupportFragmentManager(), "deleteDialog");
    }

    private String commentText() {
        Editable text = mCommentInput.getText();
        // A null Editable is read as an empty comment.
        return text != null ? text.toString() : "";
    }

    /**
     * Handles the click event from the comment box post button
     */
    public void onCommentPostClicked() {
        StreamImage image = currentImage();
        if (image != null && image.getServerId() != null) {
            String comment = commentText();
            // Runs of whitespace become one space, so "a\n\n b" is posted as "a b". An empty
            // result gets an error on the input.
            comment = comment.replaceAll("\\s+", " ");
            if (comment.length() == 0) {
                mCommentInput.setError(getString(R.string.error_invalid_value));
            } else {

                UiUtils.hideKeyboard(this);

                // Offline posting shows the no-connection dialog and keeps the draft.
                if (NetUtils.isNetworkAvailable(this)) {
                    ProgressDialogFragment.createWithMessageResId(R.string.progress_dialog_message_loading_comment)
                        .show(getSupportFragmentManager(), "progressDialog");
                    NetManager.getInstance().addComment(
                        weddingId, image.getServerId(),
                        Preferences.getGuestId(this), comment
                    );
                } else {
                    UiUtils.showNoConnectionDialog(getSupportFragmentManager());
                }
            }
        } else {
            Toast.makeText(this, R.string.error_guest_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attempts to reload comments from the server.  Data will be cached in the database.
     * @param image    the image in which we need to load comments
     * @param scrollToNewest      whether the comment list should scroll to the last comment once loaded
     */
    private void loadRemoteComments(StreamImage image, boolean scrollToNewest) {
        mCommentList.setVisibility(View.GONE);
        mCommentProgressBar.setVisibility(View.VISIBLE);
        // The flag records whether the list should scroll to the newest comment once the response
        // arrives. onGetCommentsEvent reads it and resets it.
        this.loadingComments = scrollToNewest;
        // Without a server ID no request is sent.
        if (image.getServerId() != null) {
            NetManager.getInstance().getComments(weddingId, image.getId(), image.getServerId());
        }
    }

    /**
     * Shows comments UI
     */
    public void openComments() {
        if (!commentsVisible) {
            // The box opens to half the container height minus half the action bar height. For
            // example, 1600 and 112 give 800 - 56 = 744 px.
            ViewUtils.expand(mCommentsBox, mContainer.getHeight() / 2 - UiUtils.getActionBarHeight(this) / 2);
            hideBottomBar();
            commentsVisible = true;
        }
    }

    /**
     * Handles the click event from the like counter button.
     * This will update the view and send request to server.
     */
    public void onLikeClicked() {
        StreamImage image = currentImage();
        if (image != null && image.getServerId() != null) {

            invalidateCurrentImage();

            // Disable the button until the request completes.
            mLikeButton.setEnabled(false);

            // The request chosen depends on the image's current like state: liked images are
            // unliked, others liked.
            if (image.isLiked()) {
                NetManager.getInstance().removeLike(
                    weddingId, image.getServerId(), image.getId(), Preferences.getGuestId(this)
                );
            } else {
                NetManager.getInstance().addLike(
                    weddingId, image.getServerId(), image.getId(), Preferences.getGuestId(this)
                );
            }
        } else {
            Toast.makeText(this, R.string.error_guest_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the broadcast after a comments request was made.
     * @param event    the event
     */
    @Subscribe
    public void onGetCommentsEvent(GetCommentsEvent event) {
        // Events for other weddings are ignored.
        if (event.getWeddingId() == weddingId) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                // The progress dialog is dismissed for any comment response of this wedding, even
                // one for another image.
                Fragment progressDialog = fragmentManager.findFragmentByTag("progressDialog");
                if (progressDialog instanceof DialogFragment) {
                    ((DialogFragment) progressDialog).dismissAllowingStateLoss();
                }
            }
            StreamImage currentImage = currentImage();
            // The list is updated only if the response is for the image still on screen and the
            // activity is not finishing.
            if (currentImage != null && event.getServerImageId() == currentImage.getServerId() && !isFinishing()) {
                if (event.isHttpSuccess()) {
                    showCachedComments(currentImage, loadingComments);
                    loadingComments = false;
                }
            }
        }
    }

    /**
     * Handles the broadcast after an add comment request was made.
     * @param event    the event
     */
    @Subscribe
    public void onAddCommentEvent(AddCommentEvent event) {
        if (event.getWeddingId() == weddingId) {

            Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progressDialog");
            if (progressDialog instanceof DialogFragment) {
                ((DialogFragment) progressDialog).dismissAllowingStateLoss();
            }
            if (event.isHttpSuccess()) {
                StreamImage currentImage = currentImage();
                if (currentImage != null && event.getServerImageId() == currentImage.getServerId()) {
                    // After a successful post the input is cleared, and the list reloads with a
                    // scroll to the newest comment.
                    mCommentInput.setText("");
                    loadRemoteComments(currentImage, true);
                }
            } else {
                showMessage(R.string.error_add_comment_message);
            }
        }
    }

    /**
     * Handles the broadcast after a like request was made
     * @param event    the event
     */
    @Subscribe
    public void onAddLikeEvent(AddLikeEvent event) {
        // The button is re-enabled before any filtering, so every like response unlocks it.
        mLikeButton.setEnabled(true);
        if (event.getWeddingId() == weddingId) {
            if (event.isHttpSuccess()) {
                StreamImage image = currentImage();

                if (image != null && event.getServerImageId() == image.getServerId()) {

                    // Tracking
                    MultiTracker.getInstance().trackEventForGuest(this, "GuestFeed", "User likes a photo", weddingId);

                    invalidateCurrentImage();

                    // Setup icons
                    mLikeButton.setText(image.getTotalLikes().toString());
                    mLikeButton.setCompoundDrawablesWithIntrinsicBounds(
                        likedIcon, null, null, null
                    );

                }
            } else {
                Toast.makeText(this, R.string.like_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the broadcast after an unlike request was made
     * @param event    the event
     */
    @Subscribe
    public void onRemoveLikeEvent(RemoveLikeEvent event) {
        // The button is re-enabled before any filtering, as for likes.
        mLikeButton.setEnabled(true);
        if (event.getWeddingId() == weddingId) {
            if (event.isHttpSuccess()) {
                StreamImage image = currentImage();
                if (image != null && event.getServerImageId() == image.getServerId()) {

                    invalidateCurrentImage();

                    // Setup icons
                    mLikeButton.setText(image.getTotalLikes().toString());
                    mLikeButton.setCompoundDrawablesWithIntrinsicBounds(
                        unlikedIcon, null, null, null
                    );
                }
            } else {
                Toast.makeText(this, R.string.like_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onFlagPhotoEvent(FlagPhotoEvent event) {
        if (event.getWeddingId() == weddingId) {
            if (event.isHttpSuccess()) {
                Toast.makeText(this, R.string.success_flag_message, Toast.LENGTH_SHORT).show();
            } else {
                // A 400 response shows error_cannot_flag_your_photo. Any other failure shows the
                // generic flag error.
                if (event.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                    showMessage(R.string.error_cannot_flag_your_photo);
                } else {
                    showMessage(R.string.error_cannot_flag_photo);
                }
            }
        }
    }

    @Subscribe
    public void onDeletePhotoEvent(DeletePhotoEvent event) {
        if (event.getWeddingId() == weddingId) {
            if (event.isHttpSuccess()) {
                Toast.makeText(this, R.string.success_delete_message, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    // RESULT_OK tells the caller that the photo was deleted, so it can refresh.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                showMessage(R.string.error_cannot_delete_photo);
            }
        }
    }

    @Subscribe
    public void onViewImageShareEvent(ViewImageShareEvent event) {
        StreamImage currentImage = currentImage();
        // Results for an image no longer on screen are ignored, and their progress dialog stays.
        if (currentImage != null && event.getImageId() == currentImage.getId()) {

            Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progressDialog");
            if (progressDialog instanceof DialogFragment) {
                ((DialogFragment) progressDialog).dismissAllowingStateLoss();
            }

            if (event.isSuccess()) {

                MultiTracker.getInstance().trackEventForGuest(this, "GuestFeed", "Share Photo", weddingId);
                // Setup share intent
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                Uri uri = event.getUri();

                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_title));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                Intent.createChooser(shareIntent, getString(R.string.button_share));

                // The share intent is shown through the app's own share dialog.
                CustomShareDialogFragment shareDialog = CustomShareDialogFragment
                    .createShareDialog(shareIntent, getPackageManager(), R.string.button_share, "Share Photo");
                shareDialog.show(getSupportFragmentManager(), "shareDialog");

            } else {
                showMessage(R.string.share_failure_message);
            }
        }
    }

    /**
     * Handles broadcasted event from the {@link com.melviria.wedsocial.async.SaveRetrievalAsyncTask}.
     *
     * @param event    the event containing information about the result.
     */
    @Subscribe
    public void onViewImageSaveEvent(ViewImageSaveEvent event) {
        StreamImage currentImage = currentImage();
        // Save results are filtered by local image ID, the same way as share results.
        if (currentImage != null && event.getImageId() == currentImage.getId()) {
            Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progressDialog");
            if (progressDialog instanceof DialogFragment) {
                ((DialogFragment) progressDialog).dismissAllowingStateLoss();
            }
            if (event.isSuccess()) {
                Toast.makeText(this, R.string.saved_message, Toast.LENGTH_SHORT).show();
            } else {
                showMessage(R.string.save_failure_message);
            }
        }
    }

    @Subscribe
    public void onGetGuestFeedEvent(GetGuestFeedEvent event) {
        // Only deep-link launches act on feed results. Otherwise the pager was already built from
        // the extras.
        if (event.getWeddingId() != weddingId || isFinishing() || !PushNotificationUtils.hasDeepLink(getIntent())) {
            return;
        }

        if (!event.isHttpSuccess()) {
            MessageDialogFragment.createWithMessageId(R.string.dialog_title_network_error, android.R.string.ok)
                .showDialog(getSupportFragmentManager(), simpleName);
        } else {
            StreamImage image = DbHelper.getDaoSession(this).getStreamImageDao()
                .queryBuilder()
                .where(StreamImageDao.Properties.ServerId.eq(serverImageId))
                .unique();
            // If we find the image, then we set the db ID of it.
            // Else we show a message.
            if (image != null) {
                // Setup local image ID from database
                this.initialImageId = image.getId();
                setupPager();
                supportInvalidateOptionsMenu();
            } else {
                MessageDialogFragment.createWithIntent(
                    R.string.error_cannot_view_photo,
                    new Intent(notFoundActionFor(weddingId)),
                    android.R.string.ok).showDialog(getSupportFragmentManager(), simpleName
                );
            }
        }
    }

    @Subscribe
    public void onGetWedding(GetWeddingEvent event) {
        if (event.getWeddingId() != weddingId || isFinishing()) {
            return;
        }
        if (event.isHttpSuccess()) {
            // The wedding is reloaded from the database after a successful fetch, then the delete
            // item is re-evaluated once the menu exists.
            wedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Gracefully closes the comments box.
     */
    private void hideCommentsBox() {
        // The guard keeps repeated calls, such as from every onPageScrolled, from collapsing
        // twice.
        if (commentsVisible) {
            ViewUtils.collapse(mCommentsBox);
            commentsVisible = false;
        }
    }

    /**
     * Helper function to reload the current image from the database.
     */
    private void invalidateCurrentImage() {
        StreamImage currentImage = currentImage();
        if (currentImage != null) {
            currentImage.refresh();
        }
    }

}
