/*
 * Keeps a row of tabs in step with a ViewPager: setViewPager inflates one tab per page into a
 * TabStrip and installs a PageListener. That listener feeds each scroll position to the strip,
 * which marks the selected tab and draws a sliding indicator. It also scrolls the row and forwards
 * every callback to the caller's listener. setCustomTabView and setDistributeEvenly are read while
 * tabs are built, so they must come before setViewPager. setNotificationCount may come earlier:
 * with no tabs yet it only stores the count, which setViewPager applies again.
 */
package com.melviria.wedsocial.ui.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviria.wedsocial.R;

/**
 * A row of tabs, one per page of a ViewPager, titled from the adapter's page titles. The selected
 * tab is underlined and follows the pager; tapping a tab shows its page. The tab titled
 * R.string.tab_notifications also shows the unread notification count.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; it holds one view per page.
     */
    private final TabStrip tabStrip;
    /**
     * 3 dp in pixels; for example, density 2.0 gives 6 px.
     */
    private final int indicatorThickness;
    /**
     * One entry, so every tab's indicator is black until colors are set.
     */
    private int[] indicatorColors = {0xff000000};
    private boolean distributeEvenly;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Kept so that setViewPager can apply it again after rebuilding the titles.
     */
    private int notificationCount;
    private ViewPager viewPager;
    /**
     * Receives every pager callback that PageListener forwards, since setViewPager replaces the
     * pager's own listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view, which
        // the even-distribution weights rely on.
        setFillViewport(true);
        indicatorThickness = Math.round(3 * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The indicator under tab i takes colors[i % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        // Redraws the indicator in the new colors.
        tabStrip.invalidate();
    }

    /**
     * Each tab is inflated from layoutResId and titled in its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Both ids are read in setViewPager, so set them before calling it.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getSelectedIndicatorThickness() {
        return indicatorThickness;
    }

    /**
     * Builds one tab per page of the pager's current adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clears the tabs of an earlier pager so that a second call does not add duplicates.
        tabStrip.removeAllViews();
        // This replaces any listener already on the pager; callers use this layout's
        // setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            if (distributeEvenly) {
                // The cast holds because inflating with tabStrip as the parent gives LinearLayout
                // params; width 0 with weight 1 splits the width equally.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Places the indicator under the current page with no offset.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
        // Titles are set here, not in the loop, so each tab gets its title together with any
        // count.
        setNotificationCount(notificationCount);
    }

    /**
     * Shows "title (count)" on the notifications tab while count is above 0.
     */
    public void setNotificationCount(int count) {
        notificationCount = count;
        // The notifications tab is found by its title matching this string; for example, title T
        // with count 3 shows "T (3)", and a count of 0 shows T alone.
        String notificationsTitle = getResources().getString(R.string.tab_notifications);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            if (notificationsTitle.equals(title) && count > 0) {
                title = title + " (" + count + ")";
            }
            ((TextView) tabStrip.getChildAt(i).findViewById(tabViewTextViewId)).setText(title);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            // Null when the position has no tab.
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // For example, a tab at left 200 and 100 wide, with offset 0.5, scrolls to x =
                // 250.
                smoothScrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Offset 0 snaps the indicator fully under the chosen tab.
            tabStrip.onPageScrolled(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs, with the indicator drawn under the selected one, sliding with the pager.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // Without this, LinearLayout skips onDraw and no indicator appears.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                // The selected state lets the tab layouts style the current tab.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            // There are no tabs yet, or the position has no tab.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Interpolates toward the next tab; for example, 0..100 with the next at 100..250
                // and offset 0.4 gives 40..160.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // Colors repeat by position; with two colors, position 3 uses colors[1].
            paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // A band of indicatorThickness pixels along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), paint);
        }
    }
}
