/*
 * Robolectric tests of the notifications tab for wedding 1, with a guest signed in by a new
 * StandIn in setUp. Likes and comments are made on the server through StandIn.callAs as guest 4,
 * and a fetch brings them into the app. The tab's list adapter is then read row by row for
 * message, icon and typeface, while NotificationUtils holds the unread count.
 */
package com.melviria.wedsocial.fragment.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.fragment.StandIn;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.NotificationUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ben's notifications in the stand-in's wedding 1, where Dora likes and comments on his photo 1. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {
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
     * Shows the fragment and waits for a GetNotificationsEvent, so a fetch has answered before the
     * caller reads the views.
     */
    private FragmentActivity showTab(Fragment tab) throws Exception {
        FragmentActivity activity = StandIn.show(tab);
        standIn.await(GetNotificationsEvent.class);
        return activity;
    }

    /**
     * Reads the family name of the message view's typeface from Robolectric's font description.
     * The tests compare it with font_family_bold to tell bold rows.
     */
    private static String font(View row) {
        return shadowOf(((TextView) row.findViewById(R.id.notification_message)).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void likesAndCommentsOnYourPhotoAreListedNewestFirstMarkedAndCountedUntilSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fragment tab = NotificationFragment.newInstance(1);
        FragmentActivity activity = showTab(tab);
        // With no notifications yet, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notifications).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_list).getVisibility());
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();

        Thread.sleep(1100); // the stand-in dates notifications in whole seconds
        standIn.callAs("POST", "/guests/4/weddings/1/photos/1/likes");
        standIn.callAs("POST", "/guests/4/weddings/1/photos/1/comments?content=Lovely");
        NetManager.getInstance().getNotifications(1, Preferences.getGuestId(app));
        standIn.await(GetNotificationsEvent.class);
        // The fetch alone raises the unread count to 2, before the tab is shown again.
        assertEquals(2, NotificationUtils.getUnreadCount(app));

        ListView list = (ListView) showTab(NotificationFragment.newInstance(1)).findViewById(R.id.notifications_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 holds the comment, made after the like, so the newest comes first. Passing
        // null as the convertView makes the adapter build fresh rows.
        View comment = list.getAdapter().getView(0, null, list);
        View like = list.getAdapter().getView(1, null, list);
        assertEquals("Dora Evans commented on your photo.", ((TextView) comment.findViewById(R.id.notification_message)).getText().toString());
        assertEquals("Dora Evans liked your photo.", ((TextView) like.findViewById(R.id.notification_message)).getText().toString());
        assertEquals(app.getString(R.string.notification_like_icon), ((TextView) like.findViewById(R.id.icon)).getText().toString());
        assertEquals(app.getString(R.string.font_family_bold), font(comment));
        assertEquals(app.getString(R.string.font_family_bold), font(like));
        // Both rows are bold, and once the tab has been shown the unread count is back to 0.
        assertEquals(0, NotificationUtils.getUnreadCount(app));
    }

    @Test
    public void aNotificationWithoutAPhotoLinkIsStillListed() throws Exception {
        // The like makes the one notification row. Its stored json then loses the urls entry, and
        // the tab must still list it.
        standIn.callAs("POST", "/guests/4/weddings/1/photos/1/likes");
        ((Map<?, ?>) standIn.server.table("notifications").get(0).get("json")).remove("urls");
        ListView list = (ListView) showTab(NotificationFragment.newInstance(1)).findViewById(R.id.notifications_list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
