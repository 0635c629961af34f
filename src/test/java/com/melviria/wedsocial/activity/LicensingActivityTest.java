/*
 * Builds the licensing screen under Robolectric and checks that its text view lists the notices of
 * the libraries the app bundles.
 */
package com.melviria.wedsocial.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicensingActivityTest {

    @Test
    public void showsTheNoticesOfTheLibrariesTheAppShips() {
        // setup() takes the activity through create, start and resume, so the notice text is
        // already in the text1 view when it is read.
        LicensingActivity activity = Robolectric.buildActivity(LicensingActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(android.R.id.text1)).getText().toString();
        assertTrue(text, text.contains("OkHttp 2.7.5"));
        assertTrue(text, text.contains("Apache License 2.0"));
        assertTrue(text, text.contains("Glide"));
    }
}
