package com.melviria.wedsocial.event.net;

/**
 * Carries only the status code; sub-code stays at the default -1.
 */
public class GetWeddingsEvent extends NetEvent {

    public GetWeddingsEvent(int statusCode) {
        super(statusCode);
    }
}
