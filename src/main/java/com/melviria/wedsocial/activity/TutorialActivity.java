/*
 * Shows a paged tutorial whose pages depend on a required GUEST or BRIDE user-type extra, with an
 * optional start page. A background image, wider than the screen by pageWidth per page, slides
 * left as the pager scrolls. Page 3 hides the photo credit and the start button, and the start
 * button jumps straight to that page. A layout listener hides the page indicator while the root
 * view is over 100 pixels taller than the container, and any change of scroll state hides the
 * keyboard.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.TutorialPagerAdapter;
import com.melviria.wedsocial.util.AnimationUtils;
import com.melviria.wedsocial.util.DisplayUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.UiUtils;

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String USER_TYPE_EXTRA = TutorialActivity.class.getName() + ".USER_TYPE";
    public static final String START_PAGE_EXTRA = TutorialActivity.class.getName() + ".START_PAGE";

    public enum UserType {
        GUEST,
        BRIDE
    }

    private UserType userType;
    private TutorialPagerAdapter pagerAdapter;
    private int pageWidth;

    RelativeLayout container;
    CirclePageIndicator pageIndicator;
    ViewPager viewPager;
    TextView photoCreditView;
    Button startButton;
    ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the enter and exit animations apply to this activity's
        // opening.
        overridePendingTransition(R.anim.tutorial_enter, R.anim.tutorial_exit);
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra(TutorialActivity.USER_TYPE_EXTRA)) {
            throw new RuntimeException("Failed to pass in user type for TutorialActivity");
        }
        userType = (UserType) getIntent().getSerializableExtra(TutorialActivity.USER_TYPE_EXTRA);
        pageWidth = getResources().getDimensionPixelSize(R.dimen.tutorial_page_width);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.inject(this);
        // Must come after inject, because setupPager uses viewPager, pageIndicator and
        // backgroundImage. A missing start-page extra starts at page 0.
        setupPager(getIntent().getIntExtra(START_PAGE_EXTRA, 0));
        setupKeyboardListener();

    }

    private void setupPager(int startPage) {
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), userType);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The page listener is set on the indicator rather than the pager, because the indicator
        // is the one attached to the pager and forwards its page events.
        pageIndicator.setOnPageChangeListener(this);
        updateBackgroundWidth();
        viewPager.setCurrentItem(startPage);
    }

    private void setupKeyboardListener() {
        final ViewTreeObserver observer = container.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    View rootView = container.getRootView();
                    if (rootView != null) {
                        // Runs on every global layout. For example, a 1920 px root with a 1100 px
                        // container gives 820, which hides the indicator, while equal heights give
                        // 0, which shows it.
                        int diff = rootView.getHeight() - container.getHeight();
                        if (diff > 100) {
                            hideIndicator();
                        } else {
                            showIndicator();
                        }
                    }
                }
            });
        }

    }

    private void hideIndicator() {
        pageIndicator.setVisibility(View.GONE);
    }

    private void showIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
    }

    private void updateBackgroundWidth() {
        DisplayUtils.DisplayInfo screenSize = DisplayUtils.getDisplayInfo(this);
        // pagerAdapter must already be set. For example, 4 pages at 200 px on a 1080 px screen
        // give extraWidth 800 and width 1880, and the -800 right margin lets the image overrun its
        // parent.
        int extraWidth = pagerAdapter.getCount() * pageWidth;
        int width = extraWidth + screenSize.screenWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            // Let the background extend beyond the right edge of the screen
            layoutParams.setMargins(0, 0, -extraWidth, 0);

            backgroundImage.setLayoutParams(layoutParams);
        }
    }

    public void onStartClick() {
        String type;
        if (userType == UserType.BRIDE) {
            type = "Couple_Screen";
        } else if (userType == UserType.GUEST) {
            type = "Guest_Screen";
        } else {
            throw new RuntimeException("Unexpected user type");
        }
        final String eventName =
                String.format("%s %d Start Clicked", type, viewPager.getCurrentItem() + 1);
        MultiTracker.getInstance().trackEvent(this, "Tutorial", eventName);
        // The event records the 1-based page the button was pressed on. For example, a bride on
        // page index 1 gives "Couple_Screen 2 Start Clicked". The pager then scrolls smoothly to
        // page 3.
        viewPager.setCurrentItem(3, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The background moves pageWidth for each page scrolled. For example, position 1 with
        // offset 0.5 and pageWidth 200 gives -(100 + 200) = -300.
        float offset = pageWidth * positionOffset;
        float margin = pageWidth * position;
        float translation = -(offset + margin);
        backgroundImage.setX(translation);
    }

    @Override
    public void onPageSelected(int position) {
        boolean showOthers = position != 3;
        int visibility = showOthers ? View.VISIBLE : View.GONE;

        // Animates only when the target visibility differs from the credit's current one, so
        // moving among pages 0 to 2 does not re-animate. The start button follows the credit's
        // check.
        if (photoCreditView.getVisibility() != visibility) {
            AnimationUtils.animateVisibility(showOthers, photoCreditView);
            AnimationUtils.animateVisibility(showOthers, startButton);
        }

        // Snaps the background to the exact page offset. For example, page 2 with pageWidth 200
        // gives -400.
        backgroundImage.setX(-position * pageWidth);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        UiUtils.hideKeyboard(this);
    }

}
