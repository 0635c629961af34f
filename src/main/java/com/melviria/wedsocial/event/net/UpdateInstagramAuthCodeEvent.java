package com.melviria.wedsocial.event.net;

/**
 * Carries only the status code; sub-code stays at the default -1.
 */
public class UpdateInstagramAuthCodeEvent extends NetEvent {
    public UpdateInstagramAuthCodeEvent(int statusCode) {
        super(statusCode);
    }
}
