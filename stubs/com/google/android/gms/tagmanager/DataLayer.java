package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Tag Manager DataLayer: no Tag Manager service here; pushed events are
 * written to android.util.Log.
 */
public class DataLayer {

    DataLayer() {
    }

    public void push(Map<String, Object> update) {
        Log.i("TagManager", "Data layer push: " + update);
    }
}
