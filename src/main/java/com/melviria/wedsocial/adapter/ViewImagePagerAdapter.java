/*
 * Creates one image page per list entry, reading the list each time. FragmentStatePagerAdapter
 * keeps the saved state of pages out of view, so adding or removing list entries needs
 * notifyDataSetChanged.
 */
package com.melviria.wedsocial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.fragment.ViewImageFragment;

import java.util.List;

/**
 * One {@link ViewImageFragment} page per image, in the order of the list.
 */
public class ViewImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<StreamImage> images;

    public ViewImagePagerAdapter(FragmentManager fm, List<StreamImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the image's id is handed to the page.
        return ViewImageFragment.newInstance(images.get(position).getId());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
