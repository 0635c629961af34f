/*
 * Binds EventDetailFragment's view fields from a view hierarchy and clears them again. inject
 * looks up each required view by numeric id in the given source, casts it to the field's type and
 * assigns it. reset sets those nine fields back to null, so the fragment holds no view references
 * afterwards. The fields are package-private in EventDetailFragment so that this class, in the
 * same package, can write them.
 */
package com.melviria.wedsocial.fragment.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EventDetailFragment$$ViewInjector<T extends EventDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the source has no view with this id, and castView fails if the
    // view is of the wrong type; the quoted text only labels the field in those failure messages.
    view = (View) finder.findRequiredView(source, 2131821001, "field 'mEventName'");
    target.eventName = (TextView) finder.castView(view, 2131821001, "field 'mEventName'");
    view = (View) finder.findRequiredView(source, 2131821002, "field 'mEventTime'");
    target.eventTime = (TextView) finder.castView(view, 2131821002, "field 'mEventTime'");
    view = (View) finder.findRequiredView(source, 2131821003, "field 'mEventLocation'");
    target.eventLocation = (TextView) finder.castView(view, 2131821003, "field 'mEventLocation'");
    view = (View) finder.findRequiredView(source, 2131821000, "field 'mEventImage'");
    target.eventImage = (ImageView) finder.castView(view, 2131821000, "field 'mEventImage'");
    view = (View) finder.findRequiredView(source, 2131821005, "field 'mGetDirectionsButton'");
    target.getDirectionsButton = (LinearLayout) finder.castView(view, 2131821005, "field 'mGetDirectionsButton'");
    view = (View) finder.findRequiredView(source, 2131821006, "field 'mViewWebsiteButton'");
    target.viewWebsiteButton = (LinearLayout) finder.castView(view, 2131821006, "field 'mViewWebsiteButton'");
    view = (View) finder.findRequiredView(source, 2131821004, "field 'mButtonRow'");
    target.buttonRow = (LinearLayout) finder.castView(view, 2131821004, "field 'mButtonRow'");
    view = (View) finder.findRequiredView(source, 2131821007, "field 'mAdditionalInformationFrame'");
    target.additionalInformationFrame = (LinearLayout) finder.castView(view, 2131821007, "field 'mAdditionalInformationFrame'");
    view = (View) finder.findRequiredView(source, 2131821008, "field 'mAdditionalInformation'");
    target.additionalInformation = (TextView) finder.castView(view, 2131821008, "field 'mAdditionalInformation'");
  }

  /**
   * Clears every field that inject set, one for one.
   */
  @Override public void reset(T target) {
    target.eventName = null;
    target.eventTime = null;
    target.eventLocation = null;
    target.eventImage = null;
    target.getDirectionsButton = null;
    target.viewWebsiteButton = null;
    target.buttonRow = null;
    target.additionalInformationFrame = null;
    target.additionalInformation = null;
  }
}
