/*
 * Binds GuestFeedFragment's views and click handlers through ButterKnife. inject looks up each
 * required view by id in the source, casts it into the fragment's field and attaches debouncing
 * click listeners that call the fragment's handler methods. reset sets those view fields back to
 * null. findRequiredView fails when an id is absent, so the layout must contain every id listed
 * here. The quoted strings serve only as descriptions in ButterKnife's error messages.
 */
package com.melviria.wedsocial.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.melviria.wedsocial.R;

public class GuestFeedFragment$$ViewInjector<T extends com.melviria.wedsocial.fragment.GuestFeedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup; each listener calls back through the final target,
    // not through this variable.
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_guest_feed_image, "field 'mEmptyGuestFeedImage'");
    target.emptyGuestFeedImage = (LinearLayout) finder.castView(view, R.id.empty_guest_feed_image, "field 'mEmptyGuestFeedImage'");
    // This view both fills a field and gets a click listener, so it is looked up once and used for
    // both.
    view = finder.findRequiredView(source, R.id.pending_photo_footer, "field 'mPendingUploadFooter' and method 'pendingPhotosClicked'");
    target.pendingUploadFooter = (TextView) finder.castView(view, R.id.pending_photo_footer, "field 'mPendingUploadFooter'");
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap runs pendingPhotosClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pendingPhotosClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipelayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.new_items_button, "field 'mNewItemsButton' and method 'onNewItemsButtonClicked'");
    target.newItemsButton = (Button) finder.castView(view, R.id.new_items_button, "field 'mNewItemsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNewItemsButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fab_photo, "field 'mFabPhoto' and method 'openGallery'");
    target.fabPhoto = (FloatingActionButton) finder.castView(view, R.id.fab_photo, "field 'mFabPhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openGallery();
        }
      });
    // The rate footer is kept as a field; its yes, no and close buttons below bind only click
    // methods and are not stored.
    view = finder.findRequiredView(source, R.id.rate_footer, "field 'mRateFooter'");
    target.rateFooter = (LinearLayout) finder.castView(view, R.id.rate_footer, "field 'mRateFooter'");
    // This lookup binds only a click handler, so no field is assigned.
    view = finder.findRequiredView(source, R.id.rate_no, "method 'onClickNo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickNo();
        }
      });
    view = finder.findRequiredView(source, R.id.rate_yes, "method 'onClickYes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickYes();
        }
      });
    view = finder.findRequiredView(source, R.id.close_footer, "method 'onCloseRateFooter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCloseRateFooter();
        }
      });
  }

  /**
   * Clears only the fields that inject set; the click listeners stay on their views and still
   * reference target.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.emptyGuestFeedImage = null;
    target.pendingUploadFooter = null;
    target.swipeRefreshLayout = null;
    target.newItemsButton = null;
    target.fabPhoto = null;
    target.rateFooter = null;
  }
}
