/*
 * Reports the removal of an Instagram connection and keeps that connection's id with the status.
 */
package com.melviria.wedsocial.event.net;

public class RemoveInstagramConnectionEvent extends NetEvent {

    private final long connectionId;

    public RemoveInstagramConnectionEvent(int statusCode, long connectionId) {
        super(statusCode);
        this.connectionId = connectionId;
    }
}
