/*
 * Robolectric tests drive the events tab fragment for wedding 1 against the server that StandIn
 * holds. They read the texts it renders in the list container and the map container, and the
 * intents its taps start. Each test gets a new StandIn in setUp that tearDown stops, so rows added
 * or removed in one test do not reach the next. Tests that change the "events" table do so before
 * signInAndLoad. A refresh is driven by calling NetManager.getWedding and waiting on the StandIn
 * for the GetWeddingEvent.
 */
package com.melviria.wedsocial.fragment.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.EventDetailsActivity;
import com.melviria.wedsocial.activity.WeddingActivity;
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
import org.robolectric.RuntimeEnvironment;

/** The events tab of the stand-in's wedding 1 ("Anna & Erik"), seen by the guest Ben. */
@RunWith(RobolectricTestRunner.class)
public class EventsTabTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Appends one event row for wedding 1 to the server's "events" table. The date may be null,
     * leaving the event without a day. A null latitude also nulls the longitude so the event has
     * no position, while any other latitude is paired with the same fixed longitude.
     */
    private void addEvent(long id, String name, String date, String start, int order, Double latitude) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("id", id);
        event.put("wedding_id", 1);
        event.put("event_name", name);
        event.put("date", date);
        event.put("event_start", start);
        event.put("order", order);
        event.put("latitude", latitude);
        event.put("longitude", latitude == null ? null : -89.6);
        standIn.server.table("events").add(event);
    }

    /**
     * The three added events join Ceremony and Reception. The 13 texts trace as: the earlier day's
     * header with Welcome drinks and 19:00 (3), then the later day's header with three name and
     * time pairs sorted 14:00, 16:00, 18:00 (7), then Unassigned with After party and 23:45 (3).
     * Welcome drinks leads though its order is 9, and Dinner sits between the others though its
     * order is 0. Only Welcome drinks, whose latitude is null, is missing from the map.
     */
    @Test
    public void eventsAreGroupedByDayInTimeOrderWithUndatedLastAndOnlyLocatedOnesMapped() throws Exception {
        addEvent(10, "Dinner", "2026-06-13", "16:00", 0, 39.79);
        addEvent(11, "Welcome drinks", "2026-06-12", "19:00", 9, null);
        addEvent(12, "After party", null, "23:45", 3, 39.78);
        standIn.signInAndLoad("ben@example.org", 1);

        FragmentActivity activity = StandIn.show(EventMasterFragment.newInstance(1));

        List<String> list = StandIn.texts(activity.findViewById(R.id.llEventsContainer));
        assertEquals(13, list.size());
        assertTrue(list.get(0), list.get(0).contains("JUNE 12"));
        assertTrue(list.get(3), list.get(3).contains("JUNE 13"));
        assertEquals(Arrays.asList("Welcome drinks", "19:00"), list.subList(1, 3));
        assertEquals(Arrays.asList("Ceremony", "14:00", "Dinner", "16:00", "Reception", "18:00"), list.subList(4, 10));
        assertEquals(Arrays.asList("Unassigned", "After party", "23:45"), list.subList(10, 13));
        assertEquals(Arrays.asList("Dinner", "Ceremony", "Reception", "After party"),
                StandIn.texts(activity.findViewById(R.id.flMapContainer)));
    }

    /**
     * A single tap on the Ceremony marker starts nothing, and the second starts
     * EventDetailsActivity for event 1, while a row tap opens event 2 at once. The details
     * activity is then built from the Reception intent itself, so it receives the same event id
     * extra.
     */
    @Test
    public void aMarkerTappedTwiceOrARowOpensTheEventWhoseDetailsCarryItsAddressAndSite() throws Exception {
        standIn.signInAndLoad("ben@example.org", 1);
        FragmentActivity activity = StandIn.show(EventMasterFragment.newInstance(1));

        StandIn.click(activity.findViewById(R.id.flMapContainer), "Ceremony");
        assertNull(shadowOf(activity).getNextStartedActivity());
        StandIn.click(activity.findViewById(R.id.flMapContainer), "Ceremony");
        Intent ceremony = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), ceremony.getComponent().getClassName());
        assertEquals(1, ceremony.getLongExtra(EventDetailsActivity.eventIdKey, 0));

        StandIn.click(activity.findViewById(R.id.llEventsContainer), "Reception");
        Intent reception = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, reception.getLongExtra(EventDetailsActivity.eventIdKey, 0));

        StandIn.click(activity.findViewById(R.id.button_visit_web), activity.getString(R.string.events_visit_website));
        assertEquals("https://www.example.org/annaerik", shadowOf(activity).getNextStartedActivity().getDataString());

        Activity details = Robolectric.buildActivity(EventDetailsActivity.class, reception).setup().get();
        List<String> texts = StandIn.texts(details.findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.get(0).endsWith("18:00 - 23:30"));
        assertEquals("Lakeside Hall\n20 Shore Drive\nSpringfield, IL 62702", texts.get(1));

        StandIn.click(details.findViewById(R.id.fragment_container), details.getString(R.string.event_get_directions));
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions query joins the street line and the city line of the address with a space
        // and leaves out the venue name. It then percent-encodes the result, a space as %20 and a
        // comma as %2C.
        assertEquals("geo:0,0?q=20%20Shore%20Drive%20Springfield%2C%20IL%2062702", directions.getDataString());
        StandIn.click(details.findViewById(R.id.fragment_container), details.getString(R.string.event_view_website));
        assertEquals("https://www.example.org/lakeside", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCoupleWhoseWeddingHasNoEventsSeesTheEmptyEventsTab() throws Exception {
        // wedding_id is read as a Number and compared through intValue, so the match holds
        // whichever integer type the row stores. Every wedding 2 event is removed before that
        // wedding's account signs in.
        standIn.server.table("events").removeIf(event -> ((Number) event.get("wedding_id")).intValue() == 2);
        standIn.signInAndLoad("carla@example.org", 2);
        // Records wedding 2 as the last viewed one before WeddingActivity is built. The test then
        // waits for the wedding fetch before searching the whole window for the no_events text.
        Preferences.setLastWeddingViewedId(RuntimeEnvironment.getApplication(), 2);

        Activity wedding = Robolectric.buildActivity(WeddingActivity.class).setup().get();
        standIn.await(GetWeddingEvent.class);
        assertTrue(StandIn.texts(wedding.getWindow().getDecorView()).contains(wedding.getString(R.string.no_events)));
    }

    @Test
    public void theMapKeepsItsMarkersOnARefreshAndANewViewsMapOpensAnEventTappedTwice() throws Exception {
        standIn.signInAndLoad("ben@example.org", 1);
        Fragment tab = EventMasterFragment.newInstance(1);
        FragmentActivity activity = StandIn.show(tab);
        NetManager.getInstance().getWedding(1);
        standIn.await(GetWeddingEvent.class);
        // A refresh after the tab is shown still leaves exactly the two markers, not a second copy
        // of each.
        assertEquals(Arrays.asList("Ceremony", "Reception"), StandIn.texts(activity.findViewById(R.id.flMapContainer)));

        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        // Detaching and attaching the fragment rebuilds its view, and idling the main looper runs
        // what was queued on it before the new map is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup maps = (ViewGroup) activity.findViewById(R.id.flMapContainer);
        // The last child of the map container is taken as the map the rebuilt view added. Two taps
        // on its Ceremony marker must still open event 1.
        View newMap = maps.getChildAt(maps.getChildCount() - 1);
        StandIn.click(newMap, "Ceremony");
        StandIn.click(newMap, "Ceremony");
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getLongExtra(EventDetailsActivity.eventIdKey, 0));
    }
}
