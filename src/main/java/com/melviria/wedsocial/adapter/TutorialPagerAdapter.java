/*
 * Gives the tutorial pager four pages chosen by user type. Positions 0 to 2 are TutorialFragment
 * pages whose title and subtitle come from the parallel arrays of the matching type. Position 3 is
 * the guest join page or the couple login page. Any type other than GUEST, such as BRIDE from
 * IntroActivity, gets the couple content. setPrimaryItem forwards only fragments that are already
 * added.
 */
package com.melviria.wedsocial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.TutorialActivity;
import com.melviria.wedsocial.fragment.tutorial.TutorialCoupleLoginFragment;
import com.melviria.wedsocial.fragment.tutorial.TutorialFragment;
import com.melviria.wedsocial.fragment.tutorial.TutorialGuestJoinFragment;

/**
 * Three tutorial pages for the user type, then its join page at index 3.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of each array is page i, so all four arrays need one entry for each of positions 0
     * to 2.
     */
    private static final int[] guestTitles = {R.string.tutorial_guest_title_1, R.string.tutorial_guest_title_2, R.string.tutorial_guest_title_3};
    private static final int[] guestSubtitles = {R.string.tutorial_guest_subtitle_1, R.string.tutorial_guest_subtitle_2, R.string.tutorial_guest_subtitle_3};
    private static final int[] coupleTitles = {R.string.tutorial_couple_title_1, R.string.tutorial_couple_title_2, R.string.tutorial_couple_title_3};
    private static final int[] coupleSubtitles = {R.string.tutorial_couple_subtitle_1, R.string.tutorial_couple_subtitle_2, R.string.tutorial_couple_subtitle_3};

    private final TutorialActivity.UserType userType;

    public TutorialPagerAdapter(FragmentManager fragmentManager, TutorialActivity.UserType userType) {
        super(fragmentManager);
        this.userType = userType;
    }

    @Override
    public Fragment getItem(int position) {
        // Only GUEST picks the guest content; every other value falls through to the couple arrays
        // and login page.
        boolean guest = userType == TutorialActivity.UserType.GUEST;
        if (position == 3) {
            return guest ? TutorialGuestJoinFragment.newInstance() : TutorialCoupleLoginFragment.newInstance();
        }
        // The page number passed is position + 1; for example, position 0 for a guest gets
        // tutorial_guest_title_1 and page number 1.
        return TutorialFragment.newInstance((guest ? guestTitles : coupleTitles)[position],
                (guest ? guestSubtitles : coupleSubtitles)[position], R.drawable.tutorial_phone, userType, position + 1);
    }

    /**
     * A page becomes primary only once its fragment is added: TutorialFragment takes its user type
     * in onCreate and tracks itself when made visible. The pager asks again on its next layout.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // When the fragment is not yet added, super is skipped, so in that pass the page is not
        // made primary.
        if (((Fragment) object).isAdded()) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        // Fixed at 4, three array pages plus the join page; a larger count would index past the
        // three-entry arrays in getItem.
        return 4;
    }
}
