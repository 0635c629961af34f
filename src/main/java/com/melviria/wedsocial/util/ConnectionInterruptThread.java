package com.melviria.wedsocial.util;

import java.net.HttpURLConnection;

/**
 * Watchdog for an upload: a stalled body write has no timeout of its own, so after the time limit
 * this thread disconnects the connection, which makes the blocked write fail with an IOException.
 * Disconnecting a connection that has already finished does nothing.
 */
public class ConnectionInterruptThread extends Thread {

    private static final long TIME_LIMIT_MILLIS = 10 * 60 * 1000;

    private final HttpURLConnection connection;

    public ConnectionInterruptThread(HttpURLConnection connection) {
        this.connection = connection;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(TIME_LIMIT_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        connection.disconnect();
    }
}
