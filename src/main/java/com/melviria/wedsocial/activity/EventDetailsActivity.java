/*
 * Shows one event's details in a fragment. The event is loaded synchronously from the local
 * database by the id passed in the intent. Events without an image get a titled toolbar above the
 * content. Events with an image get a full-height container with a transparent, untitled toolbar
 * over it.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Event;
import com.melviria.wedsocial.fragment.event.EventDetailFragment;
import com.melviria.wedsocial.util.StringUtils;

public class EventDetailsActivity extends DetailsActivity {
  /**
   * Extra key for the event id; the intent must carry extras for onCreate to read it.
   */
  public static final String eventIdKey = EventDetailsActivity.class.getName() + ".eventId";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_details);
    ButterKnife.inject(this);

    // A missing key reads as 0, and that id is then passed to the DAO load as is.
    long eventId = getIntent().getExtras().getLong(eventIdKey);
    Event event = DbHelper.getDaoSession(this).getEventDao().load(eventId);

    // The choice rests only on whether the image URL is a valid string, as judged by StringUtils.
    if (! StringUtils.isValidString(event.getImageUrl())) {
      setupToolbar(event.getEventName(), true);
    }
    else {
      expandFragmentContainer();
      setupToolbar();
    }

    EventDetailFragment fragment = EventDetailFragment.newInstance(eventId);
    // replace() swaps in a new detail fragment each time onCreate runs.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
  }

  /**
   * The toolbar's home (up) button closes the screen. Other items return false, leaving them to
   * the default handling.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      default:
        result = false;
        break;
    }

    return result;
  }
}
