/*
 * Shows one hotel of a wedding: its logo, name, address, call and booking buttons and extra notes,
 * each hidden when its value is empty. newInstance stores the hotel id in the arguments, onCreate
 * loads the Hotel from the database with it, and onCreateView injects the views and passes that
 * hotel through bindHotel, which fills each part in turn. The click handlers record an analytics
 * event against the hotel's wedding and then hand an intent to another app, ignoring the case
 * where no app can take it. The shared button row's visibility is recomputed after each button is
 * set up.
 */
package com.melviria.wedsocial.fragment.hotel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Hotel;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.transform.CircularBitmapProcessor;
import com.melviria.wedsocial.util.transform.HotelPaddedBitmapProcessor;

public class HotelDetailFragment extends HotelChildFragment {
    /**
     * Argument key for the hotel id; the class-name prefix keeps it from clashing with other keys
     * in the same Bundle.
     */
    public static final String hotelIdArg = HotelDetailFragment.class.getName() + ".hotelId";

    TextView hotelNameView;
    TextView hotelLocationView;
    LinearLayout directionsButton;
    LinearLayout callButton;
    Button bookButton;
    LinearLayout buttonRow;
    LinearLayout additionalInfoFrame;
    TextView additionalInfoView;
    ImageView logoView;

    private Hotel hotel;

    /**
     * Static, so they are built once, on the first onCreate of any instance, and shared by every
     * later instance.
     */
    private static DisplayImageOptions circularLogoOptions;
    private static DisplayImageOptions paddedLogoOptions;

    public static HotelDetailFragment newInstance(long hotelId) {
        HotelDetailFragment fragment = new HotelDetailFragment();
        fragment.setArguments(BundleUtils.createLongBundle(hotelIdArg, hotelId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold the id put there by newInstance; the loaded hotel is kept for
        // bindHotel and for the click handlers, which read its wedding id.
        long hotelId = getArguments().getLong(hotelIdArg);
        hotel = DbHelper.getDaoSession(this).getHotelDao().load(hotelId);

        if (circularLogoOptions == null) {
            circularLogoOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new CircularBitmapProcessor())
                    .build();
        }

        // Like the circular options this is built only once, so the padded processor keeps the
        // resources of the first instance that builds it.
        if (paddedLogoOptions == null) {
            paddedLogoOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new HotelPaddedBitmapProcessor(getResources()))
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_detail, container, false);
        ButterKnife.inject(this, view);
        // Binding runs after inject, since every show and setup method writes to the injected
        // fields.
        bindHotel(hotel);

        return view;
    }

    /**
     * setupCall and setupBooking each end in updateButtonRow, so the row's final visibility is
     * settled only after setupBooking has run with both buttons set.
     */
    private void bindHotel(Hotel hotel) {
        loadLogo(hotel.getThumbnail());
        showName(hotel.getName());
        // Address line breaks become <br> tags so they survive Html.fromHtml in showLocation and
        // can be turned back into spaces for the map search.
        showLocation(hotel.getAddress().replace("\n", "<br>"));
        setupCall(hotel.getPhone());
        setupBooking(hotel.getWebsite());
        showAdditionalInfo(hotel.getAdditionalInfo());
    }

    private void loadLogo(String logoUrl) {
        // A logo shows only for a non-empty URL that is not the literal "http:null" and when the
        // thumbnail is the hotel's logo; otherwise the text is centered in the freed space.
        if (!TextUtils.isEmpty(logoUrl) && !"http:null".equals(logoUrl) && hotel.getThumbnailIsLogo()) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setColorFilter(getResources().getColor(R.color.hotel_logo_tint));
            Glide.with(getActivity()).load(logoUrl).into(logoView);
        } else {
            logoView.setVisibility(View.GONE);
            centerTextViews();
        }
    }

    private void showName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // The name is parsed as HTML, so entities and tags in it are rendered rather than
            // shown literally.
            hotelNameView.setText(Html.fromHtml(name));
            hotelNameView.setVisibility(View.VISIBLE);
        } else {
            hotelNameView.setVisibility(View.GONE);
        }
    }

    private void showLocation(final String address) {
        if (!TextUtils.isEmpty(address)) {
            hotelLocationView.setText(Html.fromHtml(address));
            // The directions listener is attached only when there is an address, because the
            // button is hidden otherwise.
            setupDirections(address);
            hotelLocationView.setVisibility(View.VISIBLE);
            directionsButton.setVisibility(View.VISIBLE);
        } else {
            hotelLocationView.setVisibility(View.GONE);
            directionsButton.setVisibility(View.GONE);
        }

        // The directions button does not count toward the row; at this point call and book still
        // have the visibility the layout gave them, and the later setup calls correct the row.
        updateButtonRow();
    }

    private void setupDirections(final String address) {
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiTracker.getInstance().trackEventForGuest(
                        getActivity(),
                        "Hotels",
                        "Get Hotel Directions",
                        hotel.getWedding().getId());

                String dir = address.replaceAll("<br>", " "); // remove html line breaks for Map app
                // geo:0,0?q= asks a map app to search for the address text rather than go to a
                // fixed point; the text is encoded, so a "#" or "&" in it stays part of the search.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(dir)));
                // With no app to handle the geo intent the tap simply does nothing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        });
    }

    private void setupCall(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            callButton.setVisibility(View.GONE);
        } else {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiTracker.getInstance().trackEventForGuest(
                            getActivity(),
                            "Hotels",
                            "Call Hotel",
                            hotel.getWedding().getId());

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                }
            });
        }

        updateButtonRow();
    }

    private void setupBooking(final String website) {
        if (TextUtils.isEmpty(website)) {
            bookButton.setVisibility(View.GONE);
        } else {
            bookButton.setVisibility(View.VISIBLE);
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiTracker.getInstance().trackEventForGuest(
                            getActivity(),
                            "Hotels",
                            "Book Hotel",
                            hotel.getWedding().getId());

                    // The website string is parsed exactly as stored, with no scheme added.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                }
            });
        }

        updateButtonRow();
    }

    private void showAdditionalInfo(String additionalInfo) {
        if (!TextUtils.isEmpty(additionalInfo)) {
            // Carriage returns are stripped and the whole text is wrapped in <i> so Html.fromHtml
            // renders it in italics.
            additionalInfoView.setText(Html.fromHtml("<i>" + additionalInfo.replaceAll("\r", "") + "</i>"));
            additionalInfoFrame.setVisibility(View.VISIBLE);
        } else {
            additionalInfoFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Example: book hidden and call visible shows the row; both hidden hides it, whatever the
     * directions button shows.
     */
    private void updateButtonRow() {
        if (bookButton.getVisibility() == View.VISIBLE ||
                callButton.getVisibility() == View.VISIBLE) {
            buttonRow.setVisibility(View.VISIBLE);
        } else {
            buttonRow.setVisibility(View.GONE);
        }
    }

    /**
     * Used when there is no logo, so the name, address and directions button center in the width
     * the logo would have taken.
     */
    private void centerTextViews() {
        hotelNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        hotelLocationView.setGravity(Gravity.CENTER_HORIZONTAL);
        directionsButton.setGravity(Gravity.CENTER);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The screen is tracked against the last wedding id in Preferences, not against the loaded
        // hotel's wedding.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreenForWedding(
                    getActivity(),
                    "Hotels Detail",
                    Preferences.getLastWeddingViewedId(getActivity()));
        }
    }
}
