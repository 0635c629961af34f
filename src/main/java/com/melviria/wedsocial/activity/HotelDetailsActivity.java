/*
 * Shows one hotel's details in a fragment, reusing the event-details layout. The hotel is loaded
 * synchronously from the local database by the id in the intent. Hotels with no thumbnail, or
 * whose thumbnail is a logo, get a titled toolbar, with the content padded down below it. Any
 * other hotel gets a full-height container with a transparent, untitled toolbar over the
 * thumbnail.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Hotel;
import com.melviria.wedsocial.fragment.hotel.HotelDetailFragment;
import com.melviria.wedsocial.util.StringUtils;

public class HotelDetailsActivity extends DetailsActivity {
  /**
   * The key's text ends in ".eventId", but it carries the hotel id. The screen reuses the event
   * details layout.
   */
  public static final String hotelIdKey = HotelDetailsActivity.class.getName() + ".eventId";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_details);
    ButterKnife.inject(this);

    // A missing key reads as 0, and that id is passed to the DAO load as is.
    long hotelId = getIntent().getExtras().getLong(hotelIdKey);
    Hotel hotel = DbHelper.getDaoSession(this).getHotelDao().load(hotelId);

    // A logo thumbnail is treated like no thumbnail, so only a real photo gets the full-bleed
    // header.
    if (! StringUtils.isValidString(hotel.getThumbnail()) || hotel.getThumbnailIsLogo()) {
      setupToolbar(hotel.getName(), true);
      // The top padding equals the toolbar height, so the fragment's content starts below the
      // toolbar instead of under it. For example, a toolbar height of 56px gives 56px of padding.
      findViewById(R.id.fragment_container).setPadding(0, getResources().getDimensionPixelSize(R.dimen.toolbar_height), 0, 0);
    }
    else {
      expandFragmentContainer();
      setupToolbar();
    }

    HotelDetailFragment fragment = HotelDetailFragment.newInstance(hotelId);
    // replace() swaps in a new detail fragment each time onCreate runs.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
  }

  /**
   * Up closes the screen; any other item returns false for default handling.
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
