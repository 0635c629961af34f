package com.google.android.gms.tagmanager;

/**
 * Stand-in for a Tag Manager container: no Tag Manager service here; it only names the
 * container the app asked for.
 */
public class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    @Override
    public String toString() {
        return "Container(" + containerId + ")";
    }
}
