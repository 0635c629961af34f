package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Tag Manager: no Tag Manager service here. Loading a container delivers a holder
 * for it through the callback at once; the data layer logs what is pushed.
 */
public class TagManager {
    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /** Loads the container containerId, with defaultContainerResId as its bundled default. */
    public PendingResult<ContainerHolder> a(String containerId, int defaultContainerResId) {
        return new PendingResult<ContainerHolder>(new ContainerHolder(new Container(containerId)));
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
