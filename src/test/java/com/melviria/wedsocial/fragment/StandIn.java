package com.melviria.wedsocial.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.GetNotificationsEvent;
import com.melviria.wedsocial.event.net.GetWeddingEvent;
import com.melviria.wedsocial.event.net.GetWeddingsEvent;
import com.melviria.wedsocial.event.net.JoinApplicationEvent;
import com.melviria.wedsocial.event.net.NetEvent;
import com.melviria.wedsocial.net.NetManager;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The API stand-in with a signed-in guest, for the tabs' tests: the guest joins and loads a wedding
 * through NetManager as the app does, and the tabs are shown in a plain activity.
 */
public class StandIn {
    public final ApiServer server;
    private final List<NetEvent> events = new ArrayList<NetEvent>();

    public StandIn() throws Exception {
        server = ApiServer.start();
        CustomBus.getInstance().register(this);
    }

    @Subscribe public void on(JoinApplicationEvent e) { events.add(e); }
    @Subscribe public void on(GetWeddingsEvent e) { events.add(e); }
    @Subscribe public void on(GetWeddingEvent e) { events.add(e); }
    @Subscribe public void on(GetNotificationsEvent e) { events.add(e); }

    public void stop() {
        CustomBus.getInstance().unregister(this);
        server.stop();
    }

    /** Signs in as the guest with this email and stores the wedding with its events and hotels. */
    public void signInAndLoad(String email, long weddingId) throws Exception {
        NetManager net = NetManager.getInstance();
        net.joinApplication(email, "", "");
        await(JoinApplicationEvent.class);
        net.getWeddings(Preferences.getGuestId(RuntimeEnvironment.getApplication()));
        await(GetWeddingsEvent.class);
        net.getWedding(weddingId);
        assertTrue(await(GetWeddingEvent.class).isHttpSuccess());
    }

    /** Runs the main looper until the bus has delivered an event of this type. */
    public NetEvent await(Class<? extends NetEvent> type) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (NetEvent event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return event;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " arrived");
    }

    /** Another guest acting at the stand-in, e.g. "POST", "/guests/4/weddings/1/photos/1/likes". */
    public void callAs(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://localhost:" + server.getPort() + "/apis/v4" + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(201, connection.getResponseCode());
    }

    public static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the views under this one, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the first view under this one that shows this text, or its clickable parent. */
    public static void click(View view, String text) {
        View found = find(view, text);
        if (found == null) throw new AssertionError("no view shows " + text);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
