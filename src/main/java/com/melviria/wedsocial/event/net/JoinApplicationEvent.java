package com.melviria.wedsocial.event.net;

/**
 * Carries only the status code; sub-code stays at the default -1.
 */
public class JoinApplicationEvent extends NetEvent {

    public JoinApplicationEvent(int statusCode) {
        super(statusCode);
    }
}
