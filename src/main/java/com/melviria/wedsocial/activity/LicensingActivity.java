/*
 * Builds a licence screen. It reads the bundled open_source.html asset, appends the open-source
 * licence text that Google Play services returns, and shows the joined string as HTML in the text1
 * view.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melviria.wedsocial.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class LicensingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903076);
        setupToolbar(2131296791, true);

        TextView tv = (TextView) findViewById(android.R.id.text1);

        InputStream inputStream = null;

        try {
            inputStream = getAssets().open("open_source.html");

            String openSourceText = IOUtils.readStream(inputStream);
            String html = openSourceText + GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this);
            tv.setText(Html.fromHtml(html));
        } catch (IOException e) {
            // Unreadable asset: the text stays empty
        } finally {
            // The stream is closed here so that it is released on both the success path and the
            // IOException path.
            IOUtils.closeQuietly(inputStream);
        }
    }

}
