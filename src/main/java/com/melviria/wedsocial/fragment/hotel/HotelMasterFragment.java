/*
 * Shows a wedding's hotels as a tappable list beside a Google map with a marker for each hotel
 * that has usable coordinates. onCreate loads the hotels for the wedding id from the database,
 * ordered by their Order property, and onCreateView builds one list row per hotel plus a new map
 * child fragment. Every map access goes through whenMapReady, so marker setup in onStart, camera
 * fitting on the first camera change and marker-tap focusing all wait until the map exists. A
 * GetWeddingEvent for the same wedding rebuilds the markers, and the markers map is shared by all
 * these steps.
 */
package com.melviria.wedsocial.fragment.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.HotelDetailsActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Hotel;
import com.melviria.wedsocial.dao.HotelDao;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MapFragmentUtils;
import com.melviria.wedsocial.util.MultiTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelMasterFragment extends BaseFragment {
    /**
     * Argument key for the wedding id; newInstance writes it and onCreate reads it.
     */
    public static final String weddingIdArg = HotelMasterFragment.class.getName() + ".weddingId";

    /**
     * Loaded once in onCreate and not reloaded, so list rows and markers, including those rebuilt
     * on later events, all come from this snapshot.
     */
    private List<Hotel> hotels;
    LinearLayout hotelListContainer;
    private SupportMapFragment mapFragment;
    private long weddingId;
    /**
     * Hotel to marker; refilled by addMarkers, also when this wedding is fetched again, and
     * searched linearly on marker taps.
     */
    private final Map<Hotel, Marker> markers = new HashMap<>();
    /**
     * Guards the one-time listener setup per map, since onStart runs each time the fragment returns
     * to the foreground; cleared when a new view brings a new map.
     */
    private boolean mapInitialized;
    /**
     * The marker tapped last, or null after a second tap on it; it decides whether the next tap
     * pans or zooms.
     */
    private Marker selectedMarker;

    public static Fragment newInstance(long weddingId) {
        Fragment fragment = new HotelMasterFragment();
        fragment.setArguments(BundleUtils.createLongBundle(weddingIdArg, weddingId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weddingId = getArguments().getLong(weddingIdArg);
        hotels = DbHelper.getDaoSession(this).getHotelDao()
                .queryBuilder()
                .where(HotelDao.Properties.WeddingId.eq(weddingId))
                .orderAsc(HotelDao.Properties.Order)
                .list();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_master, container, false);
        ButterKnife.inject(this, view);

        // Each new view gets its own map fragment, so the listener guard is reset for it.
        mapFragment = MapFragmentUtils.createMapFragment();
        mapInitialized = false;
        getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
        populateHotelList();

        // Registered here and unregistered in onDestroyView, so wedding events only arrive while
        // the view and its map fragment exist.
        CustomBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    private void populateHotelList() {
        // Rows and dividers alternate, with dividers only between rows: three hotels give three
        // rows and two dividers.
        for (int i = 0; i < hotels.size(); i++) {
            final Hotel hotel = hotels.get(i);
            // Inflated without attaching so the row can get its listener and text before addView.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_hotel_list, hotelListContainer, false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHotelDetails(hotel.getId());
                }
            });
            ((TextView) row.findViewById(android.R.id.text1)).setText(hotel.getName());
            hotelListContainer.addView(row);

            if (i < hotels.size() - 1) {
                addDivider();
            }
        }
    }

    /**
     * The id goes to HotelDetailsActivity as an extra under its hotelIdKey.
     */
    private void openHotelDetails(Long hotelId) {
        Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
        intent.putExtra(HotelDetailsActivity.hotelIdKey, hotelId);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Hotels", weddingId);
        }
    }

    public void whenMapReady(OnMapReadyCallback callback) {
        // The callback may run after this call returns, once the map fragment has a map.
        mapFragment.getMapAsync(callback);
    }

    private void addDivider() {
        // attachToRoot is true here, so the divider goes straight into the container.
        LayoutInflater.from(getActivity()).inflate(R.layout.row_divider, hotelListContainer, true);
    }

    public Map<Hotel, Marker> getMarkers() {
        return markers;
    }

    @Subscribe
    public void onGetWeddingEvent(GetWeddingEvent event) {
        // Events for other weddings are ignored. getMap may return null before the map is ready,
        // so the clear is skipped then; addMarkers clears the map again once it is ready anyway.
        if (event.getWeddingId() == weddingId) {
            markers.clear();

            GoogleMap map = mapFragment.getMap();
            if (map != null) {
                map.clear();
            }
            addMarkers();
        }
    }

    public void openWebsite() {
        Wedding wedding = DbHelper.getDaoSession(this)
                .getWeddingDao().getSession()
                .load(Wedding.class, weddingId);
        // Nothing is tracked or opened when the wedding has no website.
        if (!TextUtils.isEmpty(wedding.getWebsite())) {
            MultiTracker.getInstance().trackEventForGuest(
                    getActivity(),
                    "ViewWebsite",
                    "View Wedding Website",
                    wedding.getId());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(wedding.getWebsite()));
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Markers are put on the map afresh on every start, while the listeners below are attached
        // only once per map.
        addMarkers();

        whenMapReady(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // The map is handed back on every start; the flag keeps the camera and marker
                // listeners from being set more than once per map.
                if (googleMap != null && !mapInitialized) {
                    mapInitialized = true;

                    googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition position) {
                            moveCamera(false);

                            // the camera only needs to be fitted on the first change
                            googleMap.setOnCameraChangeListener(null);
                        }
                    });

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Markers are matched by value with a linear scan. Example: the first
                            // tap on a marker pans to its hotel and remembers it; a second tap on
                            // the same marker zooms to level 13 and forgets it, so a third tap
                            // pans again.
                            for (Map.Entry<Hotel, Marker> entry : getMarkers().entrySet()) {
                                if (entry.getValue().equals(marker)) {
                                    Hotel hotel = entry.getKey();
                                    if(marker.equals(selectedMarker)) {
                                        focusHotel(hotel, true);
                                        selectedMarker = null;
                                    } else {
                                        focusHotel(hotel, false);
                                        selectedMarker = marker;
                                    }

                                    break;
                                }
                            }

                            // Returning true consumes the tap, so the map's own
                            // center-and-info-window behavior does not run; focusHotel shows the
                            // info window instead.
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the map and the markers map before adding, so repeated calls leave one marker per
     * mappable hotel, not duplicates.
     */
    private void addMarkers() {
        whenMapReady(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    googleMap.clear();
                    getMarkers().clear();
                    for (Hotel hotel: hotels) {
                        if (hasCoordinates(hotel)) {
                            // Markers use the library's default pin with a fixed hue and the hotel
                            // name as title.
                            Marker marker = googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(hotel.getLatitude(), hotel.getLongitude()))
                                    .icon(BitmapDescriptorFactory.defaultMarker(168.0F))
                                    .title(hotel.getName()));
                            getMarkers().put(hotel, marker);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when no hotel has usable coordinates, so a list of only unmapped hotels gives
     * no bounds; each included coordinate is also logged to Crashlytics with its index.
     */
    private LatLngBounds buildBounds() {
        if (hotels.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            int j = 0;
            for(Hotel hotel: hotels) {
                if (hasCoordinates(hotel)) {
                    Crashlytics.log("hotel_" + j + " id: " + hotel.getId());
                    Crashlytics.log("latitude_" + j + ": " + hotel.getLatitude());
                    Crashlytics.log("longitude_" + j + ": " + hotel.getLongitude());

                    builder.include(new LatLng(hotel.getLatitude(), hotel.getLongitude()));
                    ++j;
                }
            }

            if ( j > 0) {
                return builder.build();
            }
        }

        return null;
    }

    /**
     * First hotel in list order with usable coordinates, or null if none.
     */
    private LatLng firstLatLng() {
        for (Hotel hotel : hotels) {
            if (hasCoordinates(hotel)) {
                return new LatLng(hotel.getLatitude(), hotel.getLongitude());
            }
        }

        return null;
    }

    private int countMappableHotels() {
        int count = 0;
        for (Hotel hotel : hotels) {
            count += hasCoordinates(hotel) ? 1 : 0;
        }

        return count;
    }

    /**
     * Example: latitude 0 with longitude 10 is rejected, as are null or NaN values; the != 0
     * comparisons unbox, which is why null is checked first.
     */
    private static boolean hasCoordinates(Hotel hotel) {
        Double latitude = hotel.getLatitude();
        Double longitude = hotel.getLongitude();
        return latitude != null && longitude != null &&
                latitude != 0 && longitude != 0 &&
                !latitude.isNaN() && !longitude.isNaN();
    }

    /**
     * Two or more mappable hotels are fitted as a group; otherwise the single one, if any, is
     * centered at zoom 13, and with none the camera stays put but info windows are still hidden.
     */
    void moveCamera(final boolean animate) {
        whenMapReady(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    CameraUpdate update = null;
                    if (countMappableHotels() > 1) {
                        LatLngBounds bounds = buildBounds();
                        if (bounds != null) {
                            // hotels clustered closely together are centered at a fixed zoom
                            // instead of fitting their bounds
                            double latitudeDiff = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
                            double longitudeDiff = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
                            // Example: hotels 0.01 degrees apart in latitude but 0.5 apart in
                            // longitude fit their bounds, because both spans must be under 0.02
                            // for the fixed zoom.
                            if (latitudeDiff < .02 && longitudeDiff < .02) {
                                update = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                            } else {
                                // Bounds are fitted with 100 pixels of padding on each side.
                                update = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                            }
                        }
                    } else {
                        LatLng latLng = firstLatLng();
                        if (latLng != null) {
                            update = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                        }
                    }

                    if (update != null) {
                        // Any exception from moving the camera is logged to Crashlytics instead of
                        // being thrown out of the callback.
                        try {
                            if (animate) {
                                googleMap.animateCamera(update);
                            } else {
                                googleMap.moveCamera(update);
                            }
                        } catch (Exception exception) {
                            Crashlytics.logException(exception);
                        }
                    }

                    hideMarkerInfo();
                }
            }
        });
    }

    /**
     * animate true zooms to level 13 on the hotel; false only pans, keeping the current zoom; both
     * move with animation.
     */
    private void focusHotel(final Hotel hotel, final boolean animate) {
        whenMapReady(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Only nulls are checked here, not the zero and NaN cases of hasCoordinates.
                if (googleMap != null && hotel.getLatitude() != null && hotel.getLongitude() != null) {
                    googleMap.animateCamera(animate
                            ? CameraUpdateFactory.newLatLngZoom(new LatLng(hotel.getLatitude(), hotel.getLongitude()), 13)
                            : CameraUpdateFactory.newLatLng(new LatLng(hotel.getLatitude(), hotel.getLongitude())));

                    hideMarkerInfo();
                    // A hotel without a marker, such as one with zero coordinates, gets no info
                    // window.
                    Marker marker = getMarkers().get(hotel);
                    if (marker != null) {
                        marker.showInfoWindow();
                    }
                }
            }
       });
    }

    /**
     * Used before focusing a hotel and after each camera fit, so no earlier info window stays
     * open.
     */
    private void hideMarkerInfo() {
        for (Marker marker: getMarkers().values()) {
            marker.hideInfoWindow();
        }
    }
}
