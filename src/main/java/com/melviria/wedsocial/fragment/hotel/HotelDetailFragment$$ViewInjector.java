/*
 * Binds the hotel detail layout's views into HotelDetailFragment's package-private fields and
 * clears them again, in the form ButterKnife.inject expects. inject looks up each view by resource
 * id in source, the view inflated in HotelDetailFragment.onCreateView, and casts it to the type of
 * the field it fills; reset sets those same fields back to null. Every lookup goes through
 * findRequiredView, so the fragment's bind methods can use the fields without null checks.
 */
package com.melviria.wedsocial.fragment.hotel;

import android.view.View;

import butterknife.ButterKnife;

public class HotelDetailFragment$$ViewInjector<T extends HotelDetailFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text is only the description ButterKnife puts into its error when a required
        // view is missing, so its m-prefixed names need not match the target fields.
        view = finder.findRequiredView(source, 2131821013, "field 'mHotelName'");
        target.hotelNameView = finder.castView(view, 2131821013, "field 'mHotelName'");
        view = finder.findRequiredView(source, 2131821014, "field 'mHotelLocation'");
        target.hotelLocationView = finder.castView(view, 2131821014, "field 'mHotelLocation'");
        view = finder.findRequiredView(source, 2131821005, "field 'mGetDirectionsButton'");
        target.directionsButton = finder.castView(view, 2131821005, "field 'mGetDirectionsButton'");
        view = finder.findRequiredView(source, 2131821015, "field 'mCallHotelButton'");
        target.callButton = finder.castView(view, 2131821015, "field 'mCallHotelButton'");
        view = finder.findRequiredView(source, 2131821016, "field 'mBookHotelButton'");
        target.bookButton = finder.castView(view, 2131821016, "field 'mBookHotelButton'");
        view = finder.findRequiredView(source, 2131821004, "field 'mButtonRow'");
        target.buttonRow = finder.castView(view, 2131821004, "field 'mButtonRow'");
        view = finder.findRequiredView(source, 2131821007, "field 'mAdditionalInformationFrame'");
        target.additionalInfoFrame = finder.castView(view, 2131821007, "field 'mAdditionalInformationFrame'");
        view = finder.findRequiredView(source, 2131821008, "field 'mAdditionalInformation'");
        target.additionalInfoView = finder.castView(view, 2131821008, "field 'mAdditionalInformation'");
        view = finder.findRequiredView(source, 2131821000, "field 'mLogo'");
        target.logoView = finder.castView(view, 2131821000, "field 'mLogo'");
    }

    @Override
    public void reset(T target) {
        // Clears exactly the nine fields inject fills, so no view reference outlives the cleared
        // binding.
        target.hotelNameView = null;
        target.hotelLocationView = null;
        target.directionsButton = null;
        target.callButton = null;
        target.bookButton = null;
        target.buttonRow = null;
        target.additionalInfoFrame = null;
        target.additionalInfoView = null;
        target.logoView = null;
    }
}
