/*
 * Wraps a single long under the given key in a new Bundle, such as one id.
 */
package com.melviria.wedsocial.util;

import android.os.Bundle;

/**
 * Builds fragment arguments.
 */
public final class BundleUtils {

    public static Bundle createLongBundle(String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(key, value);
        return bundle;
    }
}
