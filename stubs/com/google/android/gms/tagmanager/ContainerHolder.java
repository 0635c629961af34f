package com.google.android.gms.tagmanager;

/**
 * Stand-in for a Tag Manager ContainerHolder: holds the Container that loadContainer delivers.
 */
public class ContainerHolder {
    private final Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
}
