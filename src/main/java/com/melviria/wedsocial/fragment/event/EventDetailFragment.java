/*
 * Displays one event's details: its name, date and times, location with a directions button, an
 * optional website button, italic extra information and an optional image. newInstance stores the
 * event id in the arguments, and onCreate uses that id to load the Event from the DAO session.
 * onCreateView injects the views before binding the event, so every view exists before a setter
 * touches it. Each section hides its own views when its data is missing, and
 * updateButtonRowVisibility hides the shared button row when neither button is showing. Becoming
 * visible to the user records a screen view for the last viewed wedding.
 */
package com.melviria.wedsocial.fragment.event;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Event;
import com.melviria.wedsocial.util.BundleUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.StringUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventDetailFragment extends EventChildFragment {

	public static final String eventIdKey = EventDetailFragment.class.getName() + ".eventId";

	TextView eventName;
	TextView eventTime;
	TextView eventLocation;
	ImageView eventImage;
	LinearLayout getDirectionsButton;
	LinearLayout viewWebsiteButton;
	LinearLayout buttonRow;
	LinearLayout additionalInformationFrame;
	TextView additionalInformation;

	private Event event;
	/**
	 * One FULL-style date formatter for the default locale, shared by all instances.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

	public static EventDetailFragment newInstance(long eventId) {
		EventDetailFragment fragment = new EventDetailFragment();
		fragment.setArguments(BundleUtils.createLongBundle(eventIdKey, eventId));
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long eventId = getArguments().getLong(eventIdKey);
		// load returns null when no row has this id; onCreateView checks for that before binding.
		event = DbHelper.getDaoSession(this).getEventDao().load(eventId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_event_detail, container, false);

		ButterKnife.inject(this, view);
		// A missing event is reported as a non-fatal exception and the layout is returned unbound,
		// instead of crashing on the first getter.
		if (event == null) {
			Crashlytics.logException(new NullPointerException("mEvent was null"));
		} else {
			bindEvent(event);
		}

		return view;
	}

	/**
	 * The colour filter tints the image with the action bar colour, and Glide loads the URL into
	 * the view asynchronously.
	 */
	private void loadEventImage() {
		eventImage.setVisibility(View.VISIBLE);
		eventImage.setColorFilter(getResources().getColor(R.color.wedding_action_bar));

		Glide.with(getActivity()).load(event.getImageUrl()).into(eventImage);
	}

	private void bindEvent(Event event) {
		setEventName(event.getEventName());
		setEventTime(event.getDate(), event.getStartTime(), event.getEndTime());
		// Newlines in the address become <br> so the line breaks survive when setEventLocation
		// renders the text as HTML.
		setEventLocation(event.getName(), event.getAddress().replace("\n", "<br>"));
		bindWebsiteButton(event.getWebsite());
		setAdditionalInformation(event.getAdditionalInfo());

		if (StringUtils.isValidString(event.getImageUrl()))
			loadEventImage();

		// This check runs after the image step and relies on the layout's initial visibility,
		// because loadEventImage is the only code here that makes the image visible.
		if (eventImage.getVisibility() == View.GONE) {
			hideEventImageLayout();
		}
	}

	/**
	 * Without an image, the name is hidden, and the time switches to the light font and gets a top
	 * margin from a dimension resource.
	 */
	private void hideEventImageLayout() {
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_family_light));
		LinearLayout.LayoutParams eventTimeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		eventTimeLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.event_image_marginTopAdjust), 0, 0);

		eventTime.setTypeface(typeface);
		eventName.setVisibility(View.GONE);
		eventTime.setLayoutParams(eventTimeLayoutParams);
	}

	private void setEventName(String name) {
		if (!TextUtils.isEmpty(name)) {
			eventName.setText(Html.fromHtml(name));
		}
	}

	/**
	 * Builds the formatted date, then <br> and the start time, then " - " and the end time. An end
	 * time without a start time is dropped, and with no date nothing is set, so the view keeps its
	 * layout text.
	 */
	private void setEventTime(Date date, String startTime, String endTime) {
		StringBuilder eventDateBuilder = new StringBuilder(64);
		if (date != null) {
			Calendar.getInstance().setTime(date);
			eventDateBuilder.append(dateFormat.format(date));
			if (startTime != null) {
				eventDateBuilder.append("<br>").append(startTime);
				if (endTime != null) {
					eventDateBuilder.append(" - ").append(endTime);
				}
			}
		}
		String eventTimeString = eventDateBuilder.toString();
		if (eventTimeString.length() > 0) {
			eventTime.setText(Html.fromHtml(eventTimeString));
		}
	}

	private void setEventLocation(String locationName, String addressString) {
		// Name only: shown as plain text and used as the directions query. With an address:
		// "name<br>address" as HTML, or the address alone without a name, with the address as the
		// query. Neither: directions are hidden.
		if (TextUtils.isEmpty(addressString) && !TextUtils.isEmpty(locationName)) {
			eventLocation.setText(locationName);
			bindDirectionsButton(locationName);
			getDirectionsButton.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(addressString)) {
			eventLocation.setText(Html.fromHtml((TextUtils.isEmpty(locationName) ? "" : locationName + "<br>") + addressString));
			bindDirectionsButton(addressString);
			getDirectionsButton.setVisibility(View.VISIBLE);
		} else {
			getDirectionsButton.setVisibility(View.GONE);
		}
		// Runs after the directions visibility changes; bindWebsiteButton runs it again once the
		// website button is settled, which gives the final state.
		updateButtonRowVisibility();
	}

	private void bindDirectionsButton(final String address) {
		getDirectionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a guest event tagged with the event's wedding id before opening the map.
				MultiTracker.getInstance().trackEventForGuest(getActivity(), "Events", "Get Directions", event.getWedding().getId());
				// Turns the <br> tags added for HTML display back into spaces for the map search.
				String normalizedAddress = address.replaceAll("<br>", " ");
				// "geo:0,0?q=" asks a maps app to search for the text instead of centring on
				// coordinates; the text is encoded, so a "#" or "&" in it stays part of the search.
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(normalizedAddress)));
				// If no app can handle the intent, the catch turns the tap into a no-op.
				try {
					startActivity(mapIntent);
				} catch (ActivityNotFoundException ignored) {
				}
			}
		});
	}

	private void bindWebsiteButton(final String websiteUrl) {
		if (TextUtils.isEmpty(websiteUrl)) {
			viewWebsiteButton.setVisibility(View.GONE);
		} else {
			viewWebsiteButton.setVisibility(View.VISIBLE);
			viewWebsiteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the stored URL as given; if no installed app handles it, the catch
					// below makes the tap do nothing.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
					try {
						startActivity(browserIntent);
					} catch (ActivityNotFoundException ignored) {
					}
				}
			});
		}
		updateButtonRowVisibility();
	}

	private void setAdditionalInformation(String value) {
		if (!TextUtils.isEmpty(value)) {
			// Removes carriage returns before the text is wrapped in <i> and parsed as HTML.
			String valueSansCarriageReturns = value.replaceAll("\r", "");
			additionalInformation.setText(Html.fromHtml("<i>" + valueSansCarriageReturns + "</i>"));
			additionalInformationFrame.setVisibility(View.VISIBLE);
		} else {
			additionalInformationFrame.setVisibility(View.GONE);
		}
	}

	private void updateButtonRowVisibility() {
		// The row stays visible if at least one button is visible; when both buttons are GONE, the
		// row collapses.
		boolean isNeeded = viewWebsiteButton.getVisibility() == View.VISIBLE ||
				getDirectionsButton.getVisibility() == View.VISIBLE;
		buttonRow.setVisibility(isNeeded ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only the change to visible is tracked, and it uses the stored last-viewed wedding id
		// rather than the event's own wedding.
		if (isVisibleToUser) {
			MultiTracker.getInstance().trackScreenForWedding(getActivity(), "Events Detail",
					Preferences.getLastWeddingViewedId(getActivity()));
		}
	}
}
