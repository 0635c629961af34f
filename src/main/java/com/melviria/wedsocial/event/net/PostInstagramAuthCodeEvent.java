package com.melviria.wedsocial.event.net;

/**
 * Carries only the status code; sub-code stays at the default -1.
 */
public class PostInstagramAuthCodeEvent extends NetEvent {
    public PostInstagramAuthCodeEvent(int statusCode) {
        super(statusCode);
    }
}
