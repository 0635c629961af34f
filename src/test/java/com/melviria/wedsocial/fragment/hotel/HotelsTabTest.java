package com.melviria.wedsocial.fragment.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.HotelDetailsActivity;
import com.melviria.wedsocial.fragment.StandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotels tab of the stand-in's wedding 1 ("Anna & Erik"), seen by the guest Ben. */
@RunWith(RobolectricTestRunner.class)
public class HotelsTabTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.signInAndLoad("ben@example.org", 1);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private Activity openHotel(FragmentActivity tab, String name) {
        StandIn.click(tab.findViewById(R.id.hotel_list), name);
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HotelDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void hotelsAreListedAndMappedAndTheirDetailsCallBookAndGuideThere() throws Exception {
        FragmentActivity tab = StandIn.show(HotelMasterFragment.newInstance(1));
        assertEquals(Arrays.asList("Springfield Inn", "Lakeside Lodge"), StandIn.texts(tab.findViewById(R.id.hotel_list)));
        assertEquals(Arrays.asList("Springfield Inn", "Lakeside Lodge"), StandIn.texts(tab.findViewById(R.id.map_container)));
        StandIn.click(tab.findViewById(R.id.hotel_website), tab.getString(R.string.events_visit_website));
        assertEquals("https://www.example.org/annaerik", shadowOf(tab).getNextStartedActivity().getDataString());

        Activity inn = openHotel(tab, "Springfield Inn");
        View content = inn.findViewById(R.id.fragment_container);
        assertEquals(View.VISIBLE, inn.findViewById(R.id.image).getVisibility());
        List<String> texts = StandIn.texts(content);
        assertEquals(Arrays.asList("Springfield Inn", "300 Main Street\nSpringfield, IL 62701"), texts.subList(0, 2));
        assertTrue(texts.contains("Ask for the Berg wedding rate."));
        StandIn.click(content, inn.getString(R.string.event_get_directions));
        assertEquals("geo:0,0?q=300 Main Street Springfield, IL 62701", shadowOf(inn).getNextStartedActivity().getDataString());
        StandIn.click(content, inn.getString(R.string.hotel_call));
        Intent call = shadowOf(inn).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0100", call.getDataString());
        StandIn.click(content, inn.getString(R.string.hotel_book));
        assertEquals("https://www.example.org/inn", shadowOf(inn).getNextStartedActivity().getDataString());

        Activity lodge = openHotel(tab, "Lakeside Lodge");
        assertEquals(View.GONE, lodge.findViewById(R.id.image).getVisibility());
        assertFalse(StandIn.texts(lodge.findViewById(R.id.fragment_container)).contains(lodge.getString(R.string.hotel_book)));
    }
}
