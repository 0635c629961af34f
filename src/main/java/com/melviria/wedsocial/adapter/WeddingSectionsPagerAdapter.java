/*
 * Builds the tab pages for one wedding. Which sections appear depends on whether the wedding has
 * valid events or hotels and whether the user administers it. The page list is decided once, in
 * the constructor. Each page holds a title resource and a builder, and getItem calls that builder,
 * so a new fragment is made each time the pager asks for one. The photo feed page always comes
 * first, followed by events, hotels and notifications in that order when present.
 */
package com.melviria.wedsocial.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter2;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingValidator;
import com.melviria.wedsocial.fragment.GuestFeedFragment;
import com.melviria.wedsocial.fragment.event.EventMasterFragment;
import com.melviria.wedsocial.fragment.event.NoEventFragment;
import com.melviria.wedsocial.fragment.hotel.HotelMasterFragment;
import com.melviria.wedsocial.fragment.hotel.NoHotelFragment;
import com.melviria.wedsocial.fragment.notification.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares fragments pager ({@link android.support.v4.view.ViewPager}).
 */
public class WeddingSectionsPagerAdapter extends FragmentStatePagerAdapter2 {

    private final Wedding wedding;

    private final List<Page> pages;

    private final Resources resources;

    public WeddingSectionsPagerAdapter(Resources resources, FragmentManager fm, final Wedding wedding) {
        super(fm);
        this.wedding = wedding;
        // Capacity 4 matches the most pages the constructor can add.
        this.pages = new ArrayList<>(4);
        this.resources = resources;

        final WeddingValidator weddingValidator = WeddingValidator.forWedding(wedding);

        // These flags are computed once and captured by the builders. Later changes to the
        // wedding's events or hotels don't alter the pages until a new adapter is made.
        final boolean hasEvents = weddingValidator.hasValidEvents();
        final boolean hasHotels = weddingValidator.hasValidHotels();
        final boolean isAdmin = wedding.isAdmin();

        pages.add(new Page(R.string.tab_photos, new Page.FragmentBuilder() {
            @Override
            public Fragment create() {
                // True only for a guest with no events and no hotels, the one case where the feed
                // is the only page. A guest who has events gets false.
                final boolean displayDefaultWeddingPageInfo = !hasEvents && !hasHotels && !isAdmin;
                return GuestFeedFragment.newInstance(wedding.getId(), displayDefaultWeddingPageInfo);
            }
        }));

        // Admins always get this tab, and without valid events they see NoEventFragment instead of
        // the event list. A guest with events but no hotels ends up with three pages: feed, events
        // and notifications.
        if (hasEvents || isAdmin) {
            pages.add(new Page(R.string.tab_events, new Page.FragmentBuilder() {
                @Override
                public Fragment create() {
                    return !hasEvents ? NoEventFragment.newInstance(wedding.getId()) : EventMasterFragment.newInstance(wedding.getId());
                }
            }));
        }

        // Same rule as events. An admin with neither events nor hotels gets four pages: the feed,
        // two empty-state pages and notifications.
        if (hasHotels || isAdmin) {
            pages.add(new Page(R.string.tab_hotels, new Page.FragmentBuilder() {
                @Override
                public Fragment create() {
                    return !hasHotels ? NoHotelFragment.newInstance(wedding.getId()) : HotelMasterFragment.newInstance(wedding.getId());
                }
            }));
        }

        // Notifications come with any other page: only a guest who sees nothing but the feed has none.
        if (hasEvents || hasHotels || isAdmin) {
            pages.add(new Page(R.string.tab_notifications, new Page.FragmentBuilder() {
                @Override
                public Fragment create() {
                    return NotificationFragment.newInstance(wedding.getId());
                }
            }));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // position must be in the range 0 to getCount() - 1, otherwise the list lookup throws.
        final Page page = pages.get(position);
        return page != null ? page.builder.create() : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final Page page = pages.get(position);
        // Resolves the title string from the stored resource id on each call.
        return page != null ? resources.getString(page.titleResId) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks each existing fragment as no longer present, so after a data change
        // the pager recreates pages through getItem.
        return POSITION_NONE;
    }

    /**
     * Represents a separate page of a wedding.
     */
    private static class Page {

        private final int titleResId;

        private final FragmentBuilder builder;

        public Page(int titleResId, FragmentBuilder builder) {
            this.titleResId = titleResId;
            this.builder = builder;
        }

        private interface FragmentBuilder {

            Fragment create();
        }
    }

}
