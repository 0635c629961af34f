/*
 * Robolectric tests of the hotels tab for wedding 1, seen by a guest that setUp signs in through a
 * new StandIn with the wedding loaded. They compare the hotel names in the list and on the map.
 * They follow row taps into HotelDetailsActivity and its buttons through the intents Robolectric
 * records. They also read the map camera through whenMapReady to check that far-apart hotels are
 * fitted and that a refresh or a rebuilt view keeps that fit.
 */
package com.melviria.wedsocial.fragment.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.HotelDetailsActivity;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.fragment.StandIn;
import com.melviria.wedsocial.net.NetManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Taps the named row and checks that the next recorded intent targets HotelDetailsActivity. It
     * then builds that activity from the same intent, so the activity gets the hotel's extras.
     * Each call takes one intent off the recorded queue.
     */
    private Activity openHotel(FragmentActivity tab, String name) {
        StandIn.click(tab.findViewById(R.id.hotel_list), name);
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HotelDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void hotelsAreListedAndMappedAndTheirDetailsCallBookAndGuideThere() throws Exception {
        FragmentActivity tab = StandIn.show(HotelMasterFragment.newInstance(1));
        // The list and the map show the hotels in the same order.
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
        assertEquals("geo:0,0?q=300%20Main%20Street%20Springfield%2C%20IL%2062701", shadowOf(inn).getNextStartedActivity().getDataString());
        StandIn.click(content, inn.getString(R.string.hotel_call));
        Intent call = shadowOf(inn).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The phone number goes into the tel: URI as stored, spaces and all, with ACTION_DIAL,
        // which opens the dialer rather than placing the call.
        assertEquals("tel:+1 555 0100", call.getDataString());
        StandIn.click(content, inn.getString(R.string.hotel_book));
        assertEquals("https://www.example.org/inn", shadowOf(inn).getNextStartedActivity().getDataString());

        Activity lodge = openHotel(tab, "Lakeside Lodge");
        // The second hotel's details hide the image view and show no book button, while the first
        // hotel's details show both.
        assertEquals(View.GONE, lodge.findViewById(R.id.image).getVisibility());
        assertFalse(StandIn.texts(lodge.findViewById(R.id.fragment_container)).contains(lodge.getString(R.string.hotel_book)));
    }

    /**
     * A lambda cannot assign a local, so the camera goes into a one-element array. The array is
     * read straight after whenMapReady returns, so the result is null unless the callback has
     * already run by then, as when the map is ready.
     */
    private static CameraPosition camera(HotelMasterFragment tab) {
        final CameraPosition[] camera = new CameraPosition[1];
        tab.whenMapReady(map -> camera[0] = map.getCameraPosition());
        return camera[0];
    }

    @Test
    public void theMapFitsFarApartHotelsKeepsThemOnARefreshAndFitsAgainOnANewView() throws Exception {
        Map<String, Object> hilltop = new HashMap<String, Object>();
        hilltop.put("id", 3);
        hilltop.put("wedding_id", 1);
        hilltop.put("name", "Hilltop Hotel");
        hilltop.put("latitude", 39.80);
        hilltop.put("longitude", -89.0);
        hilltop.put("order", 3);
        // The third hotel is added on the server and fetched into the app before the tab is shown,
        // so the first fit already covers it. A zoom below 13 shows the camera was pulled back to
        // do so.
        standIn.server.table("hotels").add(hilltop);
        NetManager.getInstance().getWedding(1);
        standIn.await(GetWeddingEvent.class);
        HotelMasterFragment tab = (HotelMasterFragment) HotelMasterFragment.newInstance(1);
        FragmentActivity activity = StandIn.show(tab);
        // The string form of CameraPosition holds target, zoom, tilt and bearing, so the later
        // comparison checks the whole position.
        String fitted = camera(tab).toString();
        assertTrue(fitted, camera(tab).zoom < 13);

        NetManager.getInstance().getWedding(1);
        standIn.await(GetWeddingEvent.class);
        // A second refresh leaves each of the three hotels on the map once.
        assertEquals(Arrays.asList("Springfield Inn", "Lakeside Lodge", "Hilltop Hotel"), StandIn.texts(activity.findViewById(R.id.map_container)));

        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // After the view is rebuilt, the camera is fitted again to exactly the earlier position.
        assertEquals(fitted, camera(tab).toString());
    }
}
