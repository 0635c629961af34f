package com.adobe.creativesdk.foundation.auth;

import android.util.Log;

/**
 * Stand-in for the Adobe Creative SDK's sign-in page holder, whose fragment the in-tree
 * ContinuableWebViewClient tells when a page has finished loading: no Adobe sign-in service
 * here, so there is no page to continue.
 */
public class AdobeAuthContinuableEventActivity {

    private AdobeAuthContinuableEventActivity() {
    }

    public static class AdobeAuthContinuableEventFragment {

        /** A page has finished loading. */
        public void b() {
            Log.i("AdobeAuth", "Page finished; no sign-in service here");
        }
    }
}
