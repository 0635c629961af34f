/*
 * Wires a ViewImageActivity's view fields and click handlers to its inflated layout. The inject
 * method looks up each view by resource id through the Finder and casts it to the field's type. It
 * then stores the view on the target, and for clickable views it attaches listeners that call
 * methods on the same target. The reset method nulls every field that inject assigned, so it
 * belongs after inject, once the views are no longer wanted. Fields and listeners are bound in one
 * pass, and any required id the layout lacks stops binding at that point.
 */
package com.melviria.wedsocial.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class ViewImageActivity$$ViewInjector<T extends ViewImageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through source, so the same binding code serves whatever kind of root object
   * the Finder is given. The final target is captured by each anonymous listener and reached again
   * on every click.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is the text the Finder uses in its error when the id is absent or the
    // view cannot be cast to the expected type.
    view = finder.castView((View) finder.findRequiredView(source, R.id.frame_content, "field 'mContainer'"), R.id.frame_content, "field 'mContainer'");
    target.mContainer = (FrameLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.bottombar_none_selected, "field 'mBottomBar'"), R.id.bottombar_none_selected, "field 'mBottomBar'");
    target.mBottomBar = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.text_taken_by, "field 'mTakenByText'"), R.id.text_taken_by, "field 'mTakenByText'");
    target.mTakenByText = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.text_taken_when, "field 'mUploadedWhenText'"), R.id.text_taken_when, "field 'mUploadedWhenText'");
    target.mUploadedWhenText = (TextView) view;
    // The comment button is looked up once and used twice, for the field and for the listener. Its
    // description therefore names both, so a missing view reports both bindings.
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'mCommentButton' and method 'openComments'");
    target.mCommentButton = (Button) finder.castView(view, R.id.btn_comment, "field 'mCommentButton'");
    // A DebouncingOnClickListener passes clicks on to doClick but drops repeat clicks that arrive
    // before the first one is handled. A fast double tap therefore calls openComments only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.openComments();
        }
      });
    // The like button follows the same field-plus-listener pattern, routing clicks to
    // onLikeClicked.
    view = finder.findRequiredView(source, R.id.btn_like, "field 'mLikeButton' and method 'onLikeClicked'");
    target.mLikeButton = (Button) finder.castView(view, R.id.btn_like, "field 'mLikeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onLikeClicked();
        }
      });
    view = finder.castView((View) finder.findRequiredView(source, R.id.box_comments, "field 'mCommentsBox'"), R.id.box_comments, "field 'mCommentsBox'");
    target.mCommentsBox = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.list_comments, "field 'mCommentList'"), R.id.list_comments, "field 'mCommentList'");
    target.mCommentList = (ListView) view;
    // The progress bar field is declared as a plain View, so the found view is assigned without a
    // castView check.
    view = finder.findRequiredView(source, R.id.progress_bar_comments, "field 'mCommentProgressBar'");
    target.mCommentProgressBar = (View) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.edit_comment_text, "field 'mCommentInput'"), R.id.edit_comment_text, "field 'mCommentInput'");
    target.mCommentInput = (EditText) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.text_header, "field 'mCommentListHeader'"), R.id.text_header, "field 'mCommentListHeader'");
    target.mCommentListHeader = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.text_caption, "field 'mCaptionText'"), R.id.text_caption, "field 'mCaptionText'");
    target.mCaptionText = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.text_from_instagram, "field 'mFromInstagram'"), R.id.text_from_instagram, "field 'mFromInstagram'");
    target.mFromInstagram = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    // The close icon and the post button bind only click methods and have no fields. For that
    // reason reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.icon_close, "method 'onClickCloseIcon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickCloseIcon();
        }
      });
    view = finder.findRequiredView(source, R.id.button_comment, "method 'onCommentPostClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onCommentPostClicked();
        }
      });
  }

  /**
   * Only the view references are cleared here; the click listeners that inject set are left on the
   * views.
   */
  @Override public void reset(T target) {
    target.mContainer = null;
    target.mViewPager = null;
    target.mBottomBar = null;
    target.mTakenByText = null;
    target.mUploadedWhenText = null;
    target.mCommentButton = null;
    target.mLikeButton = null;
    target.mCommentsBox = null;
    target.mCommentList = null;
    target.mCommentProgressBar = null;
    target.mCommentInput = null;
    target.mCommentListHeader = null;
    target.mCaptionText = null;
    target.mFromInstagram = null;
    target.mToolbar = null;
  }
}
