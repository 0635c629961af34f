package com.melviria.wedsocial.event.net;

/**
 * Carries only the request code; sub-code stays at the default -1.
 */
public class JoinApplicationEvent extends NetEvent {

    public JoinApplicationEvent(int requestCode) {
        super(requestCode);
    }
}
