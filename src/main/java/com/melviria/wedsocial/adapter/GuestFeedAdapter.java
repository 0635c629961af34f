/*
 * Drives a RecyclerView of a wedding's photo stream: adapter position 0 is a full-span cover with
 * the wedding's image, title, date and a sort spinner, and each later position shows one
 * StreamImage from images, offset by one. Binding a photo reads its comments from the local
 * comment DAO, loads the picture with Glide and dims it while it uploads, with uploadingImageIds
 * marking when to fade it back in. Picking a sort in the spinner stores the sort preference, swaps
 * in guestFeed's visible images and notifies the adapter if the list is not empty. Tapping a photo
 * opens ViewImageActivity, first fetching a bitmap for a scale-up animation when the photo is
 * remote. refreshCounts updates counts on visible rows through the tags set at bind time.
 */
package com.melviria.wedsocial.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat2;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.ViewImageActivity;
import com.melviria.wedsocial.dao.Comment;
import com.melviria.wedsocial.dao.CommentDao;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.GuestFeed;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.util.DateUtils;
import com.melviria.wedsocial.util.DbUtils;
import com.melviria.wedsocial.util.DisplayUtils;
import com.melviria.wedsocial.util.MultiTracker;

import java.util.LinkedList;
import java.util.List;

public class GuestFeedAdapter extends RecyclerView.Adapter<GuestFeedAdapter.SimpleViewHolder> {
  /**
   * Static, so the chosen spinner position outlives this adapter and is shared by every instance
   * in the process; each sort spinner takes it from the stored sort preference first.
   */
  private static int sortSelection = 0;
  /**
   * Holds only the photos; the cover takes adapter position 0, so photo i sits at position i + 1.
   */
  private List<StreamImage> images;
  private Wedding wedding;
  private boolean showCoverPadding;
  private Fragment fragment;

  /**
   * Source of the list that reloadImages swaps in after a sort change, built for this wedding's
   * id.
   */
  private GuestFeed guestFeed;
  /**
   * Ids this adapter has seen while their image was uploading; bindItemImage uses it to notice the
   * switch to uploaded and play the fade-in once.
   */
  private List<Long> uploadingImageIds = new LinkedList<>();

  /**
   * The fragment must already be attached, since getActivity() is used here. When
   * showCoverPadding is false, bindCover strips the cover's padding.
   */
  public GuestFeedAdapter(Fragment fragment, List<StreamImage> images, Wedding wedding,
                          boolean showCoverPadding) {
    this.fragment = fragment;
    this.images = images;
    this.wedding = wedding;
    guestFeed = new GuestFeed(this.fragment.getActivity(), this.wedding.getId());
    this.showCoverPadding = showCoverPadding;
    // With stable ids, getItemId must give each row its own id: -1 for the cover and the image's
    // id for each photo, so no photo may have id -1 or share an id with another.
    setHasStableIds(true);
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 is the cover and type 0 a photo; for example positions 0, 1, 2 give 1, 0, 0.
    return position == 0 ? 1 : 0;
  }

  @Override
  public GuestFeedAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    SimpleViewHolder holder;
    // getItemViewType only ever returns 0 or 1, so only the first two cases are taken here.
    switch (viewType) {
      case 0:
        v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.row_guest_feed_item, parent, false);
        holder = new GuestItemViewHolder(v);
        break;
      case 1:
        v = LayoutInflater.from(fragment.getActivity())
            .inflate(R.layout.row_guest_feed_cover, parent, false);
        holder = new GuestCoverViewHolder(v);
        break;
      default:
        holder = new SimpleViewHolder(null);
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(SimpleViewHolder holder, int position) {
    // For the cover, image is null and id is -1.
    StreamImage image = getImage(position);
    long id = getItemId(position);
    if (holder instanceof GuestItemViewHolder) {
      GuestItemViewHolder guestHolder = (GuestItemViewHolder) holder;
      // The image and holder tags let the static refreshCounts reach both from a child view
      // without the adapter.
      holder.itemView.setTag(R.id.imageObject, image);
      holder.itemView.setTag(R.id.viewHolder, guestHolder);
      bindItem(guestHolder, image, id);
    } else if (holder instanceof GuestCoverViewHolder) {
      GuestCoverViewHolder coverHolder = (GuestCoverViewHolder) holder;
      holder.itemView.setTag(R.id.imageObject, image);
      holder.itemView.setTag(R.id.viewHolder, coverHolder);
      // makeFullSpan casts the item's layout params, so the RecyclerView must use a
      // StaggeredGridLayoutManager; the cover then spans every column.
      makeFullSpan(coverHolder);
      bindCover(coverHolder);
    }
  }

  @Override
  public void onViewRecycled(SimpleViewHolder holder) {
    // Clearing the Glide request stops a pending load from landing in the view after it is reused
    // for another row.
    Glide.clear(holder.imageView);
    super.onViewRecycled(holder);
  }

  @Override
  public int getItemCount() {
    // One extra row for the cover: three images give a count of 4, positions 0 to 3.
    return images.size() + 1;
  }

  public StreamImage getImage(int position) {
    StreamImage image;
    // True for every position except 0, so position 1 maps to images index 0.
    if (position - 1 != -1) {
      image = images.get(position - 1);
    } else {
      image = null;
    }
    return image;
  }

  @Override
  public long getItemId(int position) {
    // Position 0 must be tested first, since getImage(0) returns null.
    return position == 0 ? -1 : getImage(position).getId();
  }

  /**
   * sortType is the spinner item id; the spinner's ArrayAdapter uses the position as id, so 0
   * means upload time and 1 time taken, in the order of R.array.photo_sort_options. Any other
   * value only reloads.
   */
  private void onSortChanged(int sortType) {
    switch (sortType) {
      case 0:
        applyUploadSort();
        break;
      case 1:
        applyTakenSort();
        break;
      default:
        break;
    }
    // Reloads even when the preference was already set, since the apply methods only skip the
    // write and the tracking.
    reloadImages();
  }

  public void applyUploadSort() {
    // Writes the preference and tracks the event only when the stored value differs, so choosing
    // the current sort again logs nothing.
    if (!Preferences.getPhotoSortingPreference(fragment.getActivity())
        .equals(Preferences.PhotoSortingPreference.SORT_TIME_UPLOADED.getValue())) {
      Preferences.setPhotoSortingPreference(fragment.getActivity(),
          Preferences.PhotoSortingPreference.SORT_TIME_UPLOADED);
      MultiTracker.getInstance()
          .trackEvent(fragment.getActivity(), "GuestFeed", "Upload View");
    }
  }

  public void applyTakenSort() {
    // Same check as applyUploadSort, for the time-taken setting.
    if (!Preferences.getPhotoSortingPreference(fragment.getActivity())
        .equals(Preferences.PhotoSortingPreference.SORT_TIME_TAKEN.getValue())) {
      Preferences.setPhotoSortingPreference(fragment.getActivity(),
          Preferences.PhotoSortingPreference.SORT_TIME_TAKEN);
      MultiTracker.getInstance()
          .trackEvent(fragment.getActivity(), "GuestFeed", "Time Taken View");
    }
  }

  private void reloadImages() {
    // images is replaced even when the new list is empty, but the grid is only notified when it
    // has at least one image.
    images = guestFeed.getVisibleImages();
    if (images.size() > 0) {
      notifyDataSetChanged();
    }
  }

  /**
   * The progress bar is hidden once the image is shown or its load has failed.
   */
  private void loadImage(String url, final SimpleViewHolder holder) {
    // Made visible first, since a recycled holder may still have it hidden from an earlier load.
    holder.progressBar.setVisibility(View.VISIBLE);
    Glide.with(fragment.getActivity())
        .load(url).into(new GlideDrawableImageViewTarget(holder.imageView) {
      @Override
      public void onResourceReady(GlideDrawable resource, GlideAnimation anim) {
        // The super calls keep the usual target behaviour of putting the drawable, or the error
        // drawable in onLoadFailed, into imageView.
        super.onResourceReady(resource, anim);
        holder.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        holder.progressBar.setVisibility(View.GONE);
      }
    });
  }

  private void bindCover(GuestCoverViewHolder holder) {
    // Without a cover url the bundled default cover is loaded straight into the view, without
    // touching the progress bar.
    if (wedding.getImageUrl() != null) {
      loadImage(wedding.getImageUrl(), holder);
    } else {
      Glide.with(fragment.getActivity()).load(R.drawable.default_wedding_cover).into(holder.imageView);
    }

    holder.weddingTitle.setText(wedding.getTitle());

    // With no wedding date the text view keeps whatever it already shows.
    if (wedding.getWeddingDate() != null) {
      holder.dateLocation.setText(DateUtils.longDateFormat.format(wedding.getWeddingDate()));
    }

    // A fresh ArrayAdapter is built on each bind; its item order must match the 0 and 1 cases of
    // onSortChanged and setupSortSpinner.
    ArrayAdapter<CharSequence> adapter =
        ArrayAdapter.createFromResource(fragment.getActivity(), R.array.photo_sort_options,
            R.layout.spinner_sort_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    holder.sortSpinner.setAdapter(adapter);

    // With no photos the sort row is hidden but keeps its space, and the spinner gets no restored
    // selection or listener.
    if (images.size() == 0) {
      holder.sortLayout.setVisibility(View.INVISIBLE);
    } else {
      holder.sortLayout.setVisibility(View.VISIBLE);
      setupSortSpinner(holder);
    }

    if (!showCoverPadding) {
      // Padding is only cleared here, never restored, so a true flag keeps the layout's own
      // padding.
      holder.photoCoverItem.setPadding(0, 0, 0, 0);
    }
  }

  private void setupSortSpinner(final GuestCoverViewHolder holder) {
    // The stored sort's position is restored before the listener exists. The listener ignores a pos
    // equal to sortSelection, so restoring or the spinner's first layout callback does not
    // re-sort.
    sortSelection = Preferences.getPhotoSortingPreference(fragment.getActivity())
        .equals(Preferences.PhotoSortingPreference.SORT_TIME_TAKEN.getValue()) ? 1 : 0;
    // SORT_TIME_TAKEN maps to position 1 and every other stored value to 0; passing false selects
    // without animation.
    holder.sortSpinner.setSelection(sortSelection, false);
    holder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Example: with sortSelection 0, picking item 1 sorts by time taken and stores 1, while
        // picking item 0 again does nothing.
        if (GuestFeedAdapter.sortSelection != pos) {
          GuestFeedAdapter.this.onSortChanged((int) id);
          GuestFeedAdapter.sortSelection = pos;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * resizeImage sets the final height before bindItemImage starts the image load.
   */
  private void bindItem(final GuestItemViewHolder holder, final StreamImage image, long id) {
    // Set on every bind, so a recycled row opens the image it now shows rather than the one it
    // first held.
    setClickListener(holder, image);
    resizeImage(holder, image);
    bindItemImage(holder, image, id);

    // The count comes from the local comment table, not from image.getTotalComments.
    holder.commentCount.setText(String.valueOf(countComments(image, fragment.getActivity())));

    Integer likes = image.getTotalLikes();
    // A missing like total is shown as 0.
    if (likes == null) {
      likes = 0;
    }
    holder.likeCount.setText(String.valueOf(likes));

    // A liked image gets the red heart, any other the default color.
    holder.heartIcon.setTextColor(fragment.getResources()
        .getColor((image.isLiked()) ? com.android.datetimepicker.R.color.red :
            R.color.heart_default));

    bindComment(holder, image);
  }

  private void bindComment(GuestItemViewHolder holder, StreamImage image) {
    // Same query as countComments: this image's comments in ascending id order.
    List<Comment> comments = DbHelper.getDaoSession(fragment.getActivity()).getCommentDao().queryBuilder()
        .where(CommentDao.Properties.StreamImageId.eq(image.getId()))
        .orderAsc(CommentDao.Properties.Id).list();

    // Whatever DbUtils.pollMatchingComment returns becomes the caption; null hides the caption.
    Comment latestComment = DbUtils.pollMatchingComment(comments, image);

    holder.name.setText(image.getFirstName() + " " + image.getLastName());

    if (latestComment != null) {
      // The colon is added only when a caption follows, giving a name line such as 'First Last:'.
      holder.name.setText(holder.name.getText() + ":");
      holder.caption.setText(latestComment.getMessage());
      holder.caption.setVisibility(View.VISIBLE);
    } else {
      holder.caption.setText("");
      holder.caption.setVisibility(View.GONE);
    }
  }

  private void bindItemImage(GuestItemViewHolder holder, StreamImage image, long id) {
    // Images still uploading are dimmed; they fade back in once the upload is done.
    if (image.getIsUploading() != null) {
      // A recycled view may still carry the 0.2 alpha of another image, so full opacity is
      // restored once this one is not uploading.
      if (!image.getIsUploading() && holder.imageView.getAlpha() != 1) {
        holder.imageView.setAlpha(1.0F);
      }

      // The first bind seen while uploading records the id; a later bind seen uploaded removes it
      // and fades from 0.2 to 1. An image never bound while uploading gets no fade.
      if (image.getIsUploading() && !uploadingImageIds.contains(id)) {
        uploadingImageIds.add(id);
      } else if (!image.getIsUploading() && uploadingImageIds.contains(id)) {
        // id is a long, so this resolves to List.remove(Object) with a boxed Long and removes the
        // value, not an index.
        uploadingImageIds.remove(id);
        ObjectAnimator.ofFloat(holder.imageView, View.ALPHA, 0.2F, 1.0F)
            .setDuration(fragment.getResources().getInteger(R.integer.property_animation_duration_long)).start();
      }
    }

    String imageUrl;
    if (image.getSavedLocally()) {
      imageUrl = "file://" + image.getUrl();
    } else {
      imageUrl = image.getUrl();
    }
    loadImage(imageUrl, holder);

    // Applied after the load starts and only for ids recorded above, so an uploading image shows
    // at 0.2 alpha.
    if (uploadingImageIds.contains(id) && image.getIsUploading()) {
      holder.imageView.setAlpha(0.2F);
    }
  }

  /**
   * Static so refreshCounts can call it with only a Context. The size is read after
   * pollMatchingComment has been given the list, so any comment it removes from that list is not
   * counted.
   */
  private static int countComments(StreamImage image, Context context) {
    List<Comment> comments = DbHelper.getDaoSession(context).getCommentDao().queryBuilder()
        .where(CommentDao.Properties.StreamImageId.eq(image.getId()))
        .orderAsc(CommentDao.Properties.Id)
        .list();

    DbUtils.pollMatchingComment(comments, image);

    return comments.size();
  }

  private void resizeImage(GuestItemViewHolder holder, StreamImage image) {
    // Assumes two equal columns. Example: a 1080 px screen gives 540; an aspect ratio of 1.5 gives
    // 360; top and bottom padding of 8 each leave 344.
    int columnWidth = DisplayUtils.getDisplayInfo(fragment.getActivity()).screenWidth / 2;
    // A ratio of 0 gives float infinity, which Math.round turns into Integer.MAX_VALUE.
    int height = Math.round(columnWidth / image.getAspectRatio());
    height -= holder.itemView.getPaddingBottom() + holder.itemView.getPaddingTop();
    FrameLayout.LayoutParams imageLayout =
        (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
    imageLayout.height = height;
    holder.imageView.setLayoutParams(imageLayout);
  }

  private void setClickListener(GuestFeedAdapter.SimpleViewHolder holder,
                                final StreamImage image) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openImage(v, image);
      }
    });
  }

  private void openImage(final View view, final StreamImage image) {
    // Local images open at once with no bitmap, so there is no thumbnail animation.
    if (image.getSavedLocally()) {
      launchViewer(view, image, null);
    } else {
      // Remote images are fetched with Universal Image Loader first; success passes the bitmap for
      // the animation, and failure still opens the viewer without it.
      ImageLoader.getInstance().loadImage(image.getUrl(),
          new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
              launchViewer(view, image, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
              launchViewer(view, image, null);
            }
          });
    }
  }

  private void launchViewer(View view, StreamImage image, Bitmap bitmap) {
    // The load callback may fire after the fragment has detached; then getActivity is null and
    // nothing is opened.
    if (fragment.getActivity() != null) {
      Intent openImageIntent =
          new Intent(fragment.getActivity(), ViewImageActivity.class);
      // With FLAG_ACTIVITY_CLEAR_TOP, a ViewImageActivity already in the task is brought forward
      // and the activities above it are closed.
      openImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      openImageIntent.putExtra(ViewImageActivity.weddingIdExtra, wedding.getId());
      openImageIntent.putExtra(ViewImageActivity.initialImageIdExtra, image.getId());
      // The viewer opens on this image, not on its comments.
      openImageIntent.putExtra(ViewImageActivity.openCommentsExtra, false);

      Bundle animationBundle = null;
      if (bitmap != null) {
        // Scales the bitmap up from the tapped view's top-left corner.
        animationBundle =
            ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0).toBundle();
      }

      // From API 16 the fragment starts the viewer with the animation bundle; on older versions
      // the activity starts it and the bundle is not used. Both paths use the same request code.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        ActivityCompat2.startActivityFromFragment(fragment, openImageIntent, 104, animationBundle);
      } else {
        fragment.getActivity().startActivityForResult(openImageIntent, 104);
      }
    }
  }

  /**
   * Only swaps the list; the caller has to notify the adapter for the grid to change.
   */
  public void setImages(List<StreamImage> images) {
    this.images = images;
  }

  private void makeFullSpan(SimpleViewHolder holder) {
    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
  }

  /**
   * Updates visible rows in place from the tags set in onBindViewHolder, without rebinding. Only
   * attached children are visited, so off-screen rows catch up on their next bind.
   */
  public static void refreshCounts(RecyclerView recyclerView, Context context) {
    int count = recyclerView.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = recyclerView.getChildAt(i);
      // Only rows whose root view is a FrameLayout are considered, and the holder tag check then
      // keeps the photo rows.
      if ((child instanceof FrameLayout)) {
        FrameLayout photoItem = (FrameLayout) child;

        StreamImage image = (StreamImage) photoItem.getTag(R.id.imageObject);

        if ((photoItem.getTag(R.id.viewHolder) instanceof GuestFeedAdapter.GuestItemViewHolder))
         {
          GuestItemViewHolder holder =
              (GuestItemViewHolder) photoItem.getTag(R.id.viewHolder);

          if (image != null) {
            // The comment count is refreshed only when the image has a total, but the number shown
            // is the local count from countComments.
            if (image.getTotalComments() != null) {
              holder.commentCount.setText(String.valueOf(countComments(image, context)));
            }

            if (image.getTotalLikes() != null) {
              holder.likeCount.setText(String.valueOf(image.getTotalLikes()));
            }

            holder.heartIcon.setTextColor(context.getResources()
                .getColor((image.isLiked()) ? R.color.red :
                    R.color.heart_default));
          }
        }
      }
    }
  }

  public static class SimpleViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ProgressBar progressBar;

    public SimpleViewHolder(View view) {
      super(view);
      // Both views are required by the injector, so every row layout must contain the image and
      // progress ids.
      ButterKnife.inject(this, view);
    }
  }

  public static class GuestItemViewHolder extends GuestFeedAdapter.SimpleViewHolder {
    public TextView commentCount;
    public TextView likeCount;
    public TextView heartIcon;
    public TextView caption;
    public TextView name;

    public GuestItemViewHolder(View view) {
      super(view);
      ButterKnife.inject(this, view);
    }
  }

  public static class GuestCoverViewHolder extends GuestFeedAdapter.SimpleViewHolder {
    public RelativeLayout photoCoverItem;
    public TextView weddingTitle;
    public TextView dateLocation;
    public Spinner sortSpinner;
    public RelativeLayout sortLayout;

    public GuestCoverViewHolder(View view) {
      super(view);
      ButterKnife.inject(this, view);
    }
  }
}
