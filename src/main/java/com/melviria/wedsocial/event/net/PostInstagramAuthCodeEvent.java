package com.melviria.wedsocial.event.net;

/**
 * Carries only the request code; sub-code stays at the default -1.
 */
public class PostInstagramAuthCodeEvent extends NetEvent {
    public PostInstagramAuthCodeEvent(int requestCode) {
        super(requestCode);
    }
}
