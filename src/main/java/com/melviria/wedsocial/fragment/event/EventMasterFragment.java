/*
 * Shows one wedding's events in two ways: as a list grouped under date headers and as markers on a
 * map. onCreate loads the events once from the database. onCreateView builds the list and adds a
 * child map fragment, and onStart places the markers and, once per map, installs a one-shot camera
 * fit and a marker click listener. A first tap on a marker pans to it and shows its info window; a
 * second tap on the same marker zooms in and opens the event details. A GetWeddingEvent for this
 * wedding rebuilds the markers from the same loaded list, and eventMarkers and selectedMarker are
 * shared by these paths.
 */
package com.melviria.wedsocial.fragment.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.EventDetailsActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Event;
import com.melviria.wedsocial.dao.EventDao;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.EventComparator;
import com.melviria.wedsocial.util.MapFragmentUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.StringUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventMasterFragment extends BaseFragment {

    /**
     * Argument key namespaced by the class name; newInstance writes it and onCreate reads it back.
     */
    public static final String EXTRA_WEDDING_ID = EventMasterFragment.class.getName() + ".weddingId";

    /**
     * Sentinel for events without a date. Being the latest possible Date, it sorts the unassigned
     * group after every dated group, and populateEventList compares against it to choose that
     * header's label.
     */
    private static final Date FAR_FUTURE_DATE = new Date(Long.MAX_VALUE);
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * Package-private rather than private because EventMasterFragment$$ViewInjector assigns these
     * two fields directly.
     */
    LinearLayout eventsLayout;
    TextView visitWebsite;

    /**
     * Loaded once in onCreate and never reloaded. The list rows, the markers and the camera bounds
     * are all derived from it.
     */
    private List<Event> events;

    private long weddingId;

    /**
     * Refilled by addMarkers, also when this wedding is reloaded. The marker click listener scans
     * it to map a tapped marker back to its event.
     */
    private final Map<Event, Marker> eventMarkers = new HashMap<>();
    private SupportMapFragment mapFragment;
    /**
     * Makes the map listeners get set up once per map, even though onStart runs again after every
     * stop; cleared when a new view brings a new map.
     */
    private boolean mapInitialized;
    /**
     * Marker tapped once and not yet opened; cleared after a second tap opens the details.
     */
    private Marker selectedMarker;

    public static Fragment newInstance(long weddingId) {
        Fragment fragment = new EventMasterFragment();
        Bundle bundle = BundleUtils.createLongBundle(EXTRA_WEDDING_ID, weddingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong returns 0 if the key is absent, so a fragment built without newInstance would
        // query wedding 0.
        weddingId = getArguments().getLong(EXTRA_WEDDING_ID);
        // Rows come back in ascending Order. Collections.sort is stable, so this order survives
        // inside each date group wherever EventComparator ranks two events as equal.
        events = DbHelper.getDaoSession(this)
                .getEventDao()
                .queryBuilder()
                .where(EventDao.Properties.WeddingId.eq(weddingId))
                .orderAsc(EventDao.Properties.Order)
                .list();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        ButterKnife.inject(this, view);

        // Each new view gets a fresh map fragment. Resetting mapInitialized makes onStart attach
        // listeners to the new map rather than assume the old one's are present.
        mapFragment = MapFragmentUtils.createMapFragment();
        mapInitialized = false;
        // The commit runs asynchronously, so the map may not be available yet when later code asks
        // for it; every getMap caller checks for null.
        getChildFragmentManager().beginTransaction().add(R.id.flMapContainer, mapFragment).commit();


        // Dates are grouped first, then each group's events are sorted; the order of the groups
        // themselves is settled in populateEventList.
        final Map<Date, List<Event>> groupedEvents = groupEventsByDate(events);
        sortEventsByTime(groupedEvents);
        populateEventList(groupedEvents, container);

        IconDrawable iconDrawable = new IconDrawable(getActivity(), Iconify.IconValue.fa_arrow_right)
                .sizeRes(R.dimen.wedsocial_icon_m)
                .colorRes(R.color.wedsocial_orange);
        visitWebsite.setCompoundDrawables(null, null, iconDrawable, null);
        // Paired with the unregister in onDestroyView, so bus events only arrive while the view
        // and mapFragment exist.
        CustomBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Events", weddingId);
        }
    }

    /**
     * Returns null until the map fragment has a map ready.
     */
    public GoogleMap getMap() {
        return mapFragment.getMap();
    }

    public Map<Event, Marker> getEventMarkers() {
        return eventMarkers;
    }

    /**
     * Reacts only to reloads of this fragment's wedding. The markers are put back from the event
     * list, which is not reloaded.
     */
    @Subscribe
    public void onGetWeddingEvent(GetWeddingEvent event) {
        if (event.getWeddingId() == weddingId) {
            // Cleared here as well as in addMarkers, because addMarkers does nothing when the map
            // is null, and stale entries would otherwise stay in eventMarkers.
            eventMarkers.clear();
            GoogleMap map = mapFragment.getMap();
            if (map != null) {
                map.clear();
            }
            addMarkers();
        }
    }

    private void openEventDetails(long eventId){
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        intent.putExtra(EventDetailsActivity.eventIdKey, eventId);
        startActivity(intent);
    }

    public void openWebsite() {
        // Reloads the wedding on each click. The browser intent is started only when a website is
        // set, so an empty value makes the button do nothing.
        Wedding wedding = DbHelper.getDaoSession(this).getWeddingDao().load(weddingId);
        if (!TextUtils.isEmpty(wedding.getWebsite())) {
            MultiTracker.getInstance().trackEventForGuest(getActivity(), "ViewWebsite", "View Wedding Website", wedding.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(wedding.getWebsite()));
            startActivity(intent);
        }
    }

    /**
     * Keys are compared with Date.equals, which means exact milliseconds. Two events share a group
     * only if their dates hold the same instant, for example both at midnight of the same day.
     * Events without a date are collected under FAR_FUTURE_DATE.
     */
    private Map<Date, List<Event>> groupEventsByDate(List<Event> events) {
        Map<Date, List<Event>> groupedEvents = new HashMap<>();

        for (Event event : events) {
            Date date;
            if (event.getDate() != null) {
                date = event.getDate();
            } else {
                date = FAR_FUTURE_DATE;
            }

            List<Event> eventsPerDate = groupedEvents.get(date);
            if (eventsPerDate == null) {
                eventsPerDate = new LinkedList<>();
                groupedEvents.put(date, eventsPerDate);
            }
            eventsPerDate.add(event);
        }
        return groupedEvents;
    }

    private void populateEventList(Map<Date, List<Event>> groupedEvents, final ViewGroup container) {
        // Sorting the keys ascending puts the earliest date first and the FAR_FUTURE_DATE group
        // last.
        final List<Date> dates = new ArrayList<>(groupedEvents.keySet());
        Collections.sort(dates);
        for (final Date date : dates) {
            // The keys are distinct, so indexOf gives the group's position. With three dates,
            // spacers go before the second and third groups and after the last one, making three
            // in total.
            if (dates.indexOf(date) != 0) {
                addSpacer();
            }
            // Inflated with no parent, so attachToRoot has no effect; the header is added to
            // eventsLayout explicitly below.
            final FrameLayout groupHeader = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_events_group, null, true);

            final TextView headerTitle = (TextView) groupHeader.findViewById(android.R.id.text1);
            headerTitle.setText(date.equals(FAR_FUTURE_DATE) ? getString(R.string.wedsocial_unassigned) : DATE_FORMAT.format(date).toUpperCase());

            eventsLayout.addView(groupHeader);

            final List<Event> eventsOfTheSameDate = groupedEvents.get(date);
            for (final Event event : eventsOfTheSameDate) {
                // Inflated against container only so its layout params resolve; it is attached to
                // eventsLayout, not to container.
                final RelativeLayout row = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_event, container, false);

                final TextView title = (TextView) row.findViewById(android.R.id.text1);
                final TextView subtitle = (TextView) row.findViewById(android.R.id.text2);

                title.setText(event.getEventName());
                // An invalid start time leaves the subtitle empty instead of showing a
                // placeholder.
                subtitle.setText(toLowerCaseIfValid(event.getStartTime()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEventDetails(event.getId());
                    }
                });
                eventsLayout.addView(row);
            }
            // Closing spacer after the final group only; none is added when there are no events.
            if (dates.indexOf(date) == dates.size() - 1) {
                addSpacer();
            }
        }
    }

    public void addSpacer() {
        LayoutInflater.from(getActivity()).inflate(R.layout.spacer_thin, eventsLayout, true);
    }

    private String toLowerCaseIfValid(String input) {
        StringBuilder builder = new StringBuilder();
        // Any input that fails StringUtils.isValidString yields an empty string, so callers never
        // receive null.
        if (StringUtils.isValidString(input)) {
            builder.append(input.toLowerCase());
        }
        return builder.toString();
    }

    private void sortEventsByTime(Map<Date, List<Event>> groupedEvents) {
        for (final Date date : groupedEvents.keySet()) {
            Collections.sort(groupedEvents.get(date), new EventComparator());
        }
    }

    @Override public void onStart() {
        super.onStart();

        // Runs on every start, so the markers are rebuilt each time the fragment becomes visible
        // again.
        addMarkers();

        final GoogleMap map = getMap();
        if (map != null && !mapInitialized) {
            mapInitialized = true;
            // The listener fires on the first camera report from the map, fits the camera to the
            // events without animation, and then removes itself.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override public void onCameraChange(CameraPosition position) {
                    // runs only on first load
                    moveCamera(false);
                    map.setOnCameraChangeListener(null); // so it runs only once
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker clickedMarker) {
                    // The tapped marker is found by scanning eventMarkers. If it is not there,
                    // nothing happens, but the click is still consumed.
                    for (Map.Entry<Event, Marker> eventMarkerEntry : getEventMarkers().entrySet()) {
                        if (eventMarkerEntry.getValue().equals(clickedMarker)) {
                            Event event = eventMarkerEntry.getKey();

                            // A second tap on the marker already selected zooms in, opens the
                            // details and clears the selection; any other tap just pans and
                            // selects.
                            if (clickedMarker.equals(selectedMarker)) {
                                selectEvent(event, true);
                                openEventDetails(event.getId());
                                selectedMarker = null;
                            } else {
                                selectEvent(event, false);
                                selectedMarker = clickedMarker;
                            }
                            break;
                        }
                    }
                    // Returning true suppresses the map's default centring and info window,
                    // because selectEvent handles both.
                    return true;
                }
            });
        }

    }

    private void addMarkers() {
        final GoogleMap map = getMap();
        if (map != null) {
            // Clearing the map removes every marker, so eventMarkers is emptied too; otherwise it
            // would point at removed markers.
            map.clear();
            getEventMarkers().clear();
            for (Event event : events) {
                if (hasValidLocation(event)) {
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(event.getLatitude(), event.getLongitude()))
                            .icon(BitmapDescriptorFactory.defaultMarker(168.0F))
                            .title(event.getEventName()));

                    getEventMarkers().put(event, marker);
                }
            }
        }
    }

    /**
     * Rejects null, NaN and exact zero on either axis. For example, (0.0, 12.5) is treated as
     * having no location even though it is a real coordinate.
     */
    private static boolean hasValidLocation(Event event) {
        Double latitude = event.getLatitude();
        Double longitude = event.getLongitude();
        return latitude != null &&
                longitude != null &&
                latitude != 0d &&
                longitude != 0d &&
                !latitude.isNaN() &&
                !longitude.isNaN();
    }

    /**
     * With more than one located event, fits their bounds with 100 px padding. If the bounds span
     * under 0.02° on both axes, it centres at zoom 13 instead, for example two venues 0.01°
     * apart. With one located event it centres on it at zoom 13. With none the camera stays where
     * it is.
     */
    private void moveCamera(boolean animated) {
        GoogleMap map = getMap();
        if (map != null) {
            CameraUpdate cameraUpdate = null;

            // Uses the same hasValidLocation test as getBounds and findFirstLocation, so the count
            // matches the points those methods use.
            int countLocatedEvents = countLocatedEvents();
            if (countLocatedEvents > 1) {
                LatLngBounds bounds = getBounds();
                if (bounds != null) {
                    final double latx = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
                    final double lonx = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
                    if (latx < 0.02 && lonx < 0.02) {
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    } else {
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    }
                }
            } else {
                LatLng mapCenter = findFirstLocation();
                if (mapCenter != null)
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapCenter, 13);
            }

            if (cameraUpdate != null) {
                try {
                    if (animated) {
                        map.animateCamera(cameraUpdate);
                    } else {
                        map.moveCamera(cameraUpdate);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            // Info windows are hidden after every fit, including when the camera did not move.
            hideMarkerInfo();
        }
    }

    /**
     * Returns the first located event in stored Order, or null when none has a location.
     */
    private LatLng findFirstLocation() {
        LatLng latLng = null;
        for (Event event : events) {
            if (hasValidLocation(event)) {
                latLng = new LatLng(event.getLatitude(), event.getLongitude());
                break;
            }
        }
        return latLng;
    }

    private LatLngBounds getBounds() {
        if (events.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            int counter = 0;
            for (Event event : events) {
                if (hasValidLocation(event)) {
                    // Each included event's id and coordinates are logged to Crashlytics before
                    // its point is added, so a failing bounds build can be traced to its input.
                    Crashlytics.log("event_" + counter + " id: " + event.getId());
                    Crashlytics.log("latitude_" + counter + ": " + event.getLatitude());
                    Crashlytics.log("longitude_" + counter + ": " + event.getLongitude());
                    builder.include(new LatLng(event.getLatitude(), event.getLongitude()));
                    counter++;
                }
            }
            // LatLngBounds.Builder.build requires at least one point, so build is called only
            // after some event was included, and null is returned otherwise.
            if (counter > 0) {
                return builder.build();
            }
        }
        return null;
    }

    private int countLocatedEvents() {
        int count = 0;
        for (Event event : events) {
            if (hasValidLocation(event)) {
                count++;
            }
        }
        return count;
    }

    private void hideMarkerInfo() {
        for (Marker marker : getEventMarkers().values()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * With zoom true it centres at zoom 13; with zoom false it only pans and keeps the current
     * zoom. In both cases just this event's info window is left showing.
     */
    private void selectEvent(Event event, boolean zoom) {
        GoogleMap map = getMap();
        if (map != null) {
            if (event.getLatitude() != null && event.getLongitude() != null) {
                CameraUpdate cameraUpdate;
                if (zoom) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(event.getLatitude(), event.getLongitude()), 13);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(event.getLatitude(), event.getLongitude()));
                }
                map.animateCamera(cameraUpdate);
                hideMarkerInfo();
                // Events without a valid location have no entry, so the lookup can return null.
                Marker marker = getEventMarkers().get(event);
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        }
    }
}
