package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Stand-in for AdWords conversion reporting: no ad service here, so a report does nothing.
 */
public class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean repeatable) {
    }
}
