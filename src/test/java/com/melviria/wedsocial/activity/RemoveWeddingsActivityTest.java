/*
 * Drives the remove-weddings screen against a local ApiServer. Each test first signs guest Dora in
 * through NetManager, waits until her guest id and her two weddings are stored locally, and marks
 * wedding 1 as last viewed. One test then leaves wedding 1 through its row's remove button and
 * confirmation dialog. The other calls the static removeWedding while a screen opened before the
 * weddings loaded is still alive. Both check that the membership row is gone from the server and
 * that the last viewed wedding moved to the one left.
 */
package com.melviria.wedsocial.activity;

import static com.melviria.wedsocial.activity.SettingsActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.net.NetManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Guest Dora leaves wedding 1, the one she last viewed, of her two weddings.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWeddingsActivityTest {

    private ApiServer server;
    private ActivityController<RemoveWeddingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once the looper runs: leave it taking them for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Finds the server's membership row for this guest and wedding, or null when the guest is not
     * a member. Ids are compared as strings, so a long from the test still matches whatever number
     * type the table stores.
     */
    private Map<String, Object> membership(long guestId, long weddingId) {
        for (Map<String, Object> member : server.table("members")) {
            if (String.valueOf(guestId).equals(String.valueOf(member.get("guest_id")))
                    && String.valueOf(weddingId).equals(String.valueOf(member.get("wedding_id")))) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void leavingAWeddingRemovesItFromTheListAndTheServer() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().joinApplication("dora@example.org", "Dora", "Evans");
        // await idles the main looper until the join's answer has been stored; 4 is the id the
        // server gives this email.
        await(() -> Preferences.getGuestId(app) == 4);
        NetManager.getInstance().getWeddings(4);
        await(() -> DbHelper.getDaoSession(app).getWeddingDao().count() == 2);
        Preferences.setLastWeddingViewedId(app, 1);

        controller = Robolectric.buildActivity(RemoveWeddingsActivity.class).setup();
        final ListView list = controller.get().listView;
        assertEquals(2, list.getAdapter().getCount());
        // The test does not rely on the adapter's order, so the row for wedding 1 is found by item
        // id: if row 0 has id 1 it is used, otherwise row 1.
        int row = list.getAdapter().getItemId(0) == 1 ? 0 : 1;
        list.getAdapter().getView(row, null, list).findViewById(com.melviria.wedsocial.R.id.remove_wedding_button).performClick();
        // Idling lets the click's confirmation dialog show before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The removal goes to the server and back asynchronously, so the list is polled until one
        // row is left, and that row must be wedding 2.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(2, list.getAdapter().getItemId(0));
        assertNull(membership(4, 1));
        assertEquals(2, Preferences.getLastWeddingViewedId(app));
    }

    @Test
    public void aRemovalReachingTheScreenOpenedBeforeTheWeddingsLoadedStillMovesTheLastViewedOne() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().joinApplication("dora@example.org", "Dora", "Evans");
        await(() -> Preferences.getGuestId(app) == 4);
        // The screen is built before getWeddings runs, so it starts without the weddings; the
        // removal below must still move the last viewed id from 1 to 2.
        controller = Robolectric.buildActivity(RemoveWeddingsActivity.class).setup();
        NetManager.getInstance().getWeddings(4);
        await(() -> DbHelper.getDaoSession(app).getWeddingDao().count() == 2);
        Preferences.setLastWeddingViewedId(app, 1);

        RemoveWeddingsActivity.removeWedding(app, 1);
        await(() -> Preferences.getLastWeddingViewedId(app) == 2);
        assertNull(membership(4, 1));
    }
}
