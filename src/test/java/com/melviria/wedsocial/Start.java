/*
 * Runs the app as a user would, starting with the screen the manifest marks for launch, and prints
 * what the final screen shows. Each screen is built in Robolectric and given about a second of
 * looper time so that server replies can arrive. The loop then moves to whatever activity that
 * screen started, for at most five hops. The local ApiServer runs for the whole walk so that
 * network calls get answers.
 */
package com.melviria.wedsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * The start command (README): starts the API stand-in, launches the manifest's LAUNCHER activity
 * in Robolectric through the manifest's Application, follows the screens it opens by itself and
 * prints what the last one shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Start {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the walk begins wherever the app itself
        // would begin.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop ends when a screen starts nothing more or after five screens, so redirects that
        // lead back to each other cannot keep it running forever.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Runs the main looper 100 times with 10 ms pauses, about one second, so that replies
            // from background threads can post back and start the next screen.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // This takes the most recent start request from the queue; null means the current
            // screen stays open and becomes the one that gets printed.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Activity: " + activity.getClass().getName());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Screens that use a support Toolbar show their title there and not in the activity title,
        // so the toolbar is checked first.
        System.out.println("Title: " + (toolbar != null ? toolbar.getTitle() : activity.getTitle()));
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Prints the tree depth-first in child order, one line per non-empty text view. A view that is
     * not VISIBLE hides its whole subtree, so its children are skipped as well.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is a subclass of TextView, so it is checked inside the TextView branch to
            // give it its own label.
            System.out.println((view instanceof Button ? "Button: " : "Text: ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
