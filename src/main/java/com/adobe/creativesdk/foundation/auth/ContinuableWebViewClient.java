/*
 * Logs the URL at INFO level each time the WebView finishes loading a page, then calls b on the
 * fragment passed to the constructor, once per finished load. The fragment reference is kept for
 * the client's whole life and is used without a null check, so it must be non-null before the
 * first page finishes.
 */
package com.adobe.creativesdk.foundation.auth;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/**
 * This class handles web page navigation events in the WebView.
 */
class ContinuableWebViewClient extends WebViewClient {

    AdobeAuthContinuableEventActivity.AdobeAuthContinuableEventFragment continuableEventFragment;


    /**
     * Initialize ContinuableWebViewClient
     */
    public ContinuableWebViewClient(AdobeAuthContinuableEventActivity.AdobeAuthContinuableEventFragment continuableEventFragment) {
        this.continuableEventFragment = continuableEventFragment;
    }


    /**
     * Handle web page navigation finish
     */
    @Override
    public void onPageFinished(WebView view, String url) {
       AdobeLogger.log(Level.INFO, "AdobeAuthContinuableActivity", "onPageFinished:Webpage =" + url);
       continuableEventFragment.b();
    }
}
