/*
 * Shows one tutorial page. newInstance packs the title, subtitle and image resource ids, the user
 * type and the page number into the arguments Bundle. The lifecycle methods read these back by the
 * same string keys. onCreate keeps the user type and page for screen tracking, and onCreateView
 * binds the views and fills the text and image from the resource ids. When the page becomes
 * visible to the user, it reports a screen name built from the user type and page.
 */
package com.melviria.wedsocial.fragment.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.TutorialActivity;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.util.MultiTracker;

public class TutorialFragment extends BaseFragment {

    ImageView phoneImage;
    TextView titleView;
    TextView summaryView;

    private TutorialActivity.UserType userType;
    private int page;

    /**
     * These keys must match the ones read in onCreate and onCreateView. A mismatched key reads
     * back as 0 from getInt or null from getSerializable.
     */
    public static Fragment newInstance(int titleResId, int subtitleResId, int phoneResId, TutorialActivity.UserType userType, int page) {
        Fragment fragment = new TutorialFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("title_id", titleResId);
        arguments.putInt("subtitle_id", subtitleResId);
        arguments.putInt("phone_id", phoneResId);
        arguments.putSerializable("user_type", userType);
        arguments.putInt("page", page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = (TutorialActivity.UserType) getArguments().getSerializable("user_type");
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.inject(this, view);
        int phoneResId = getArguments().getInt("phone_id");
        int titleResId = getArguments().getInt("title_id");
        int subtitleResId = getArguments().getInt("subtitle_id");
        titleView.setText(getString(titleResId));
        summaryView.setText(getString(subtitleResId));
        phoneImage.setImageDrawable(getResources().getDrawable(phoneResId));
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String screenName = null;
            // For example, BRIDE with page 2 gives "Tutorial Couple_Screen 2", and GUEST with page
            // 0 gives "Tutorial Guest_Screen 0".
            if (userType == TutorialActivity.UserType.BRIDE) {
                screenName = "Tutorial Couple_Screen " + page;
            } else if (userType == TutorialActivity.UserType.GUEST) {
                screenName = "Tutorial Guest_Screen " + page;
            } else {
                // Any other user type, null included, ends here with an exception and nothing is
                // tracked.
                throw new RuntimeException("Unexpected user type");
            }
            MultiTracker.getInstance().trackScreen(screenName);
        }
    }
}
