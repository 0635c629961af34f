/*
 * Reports the status of exporting a wedding's photos and keeps the wedding id.
 */
package com.melviria.wedsocial.event.net;

public class ExportPhotosEvent extends NetEvent {
    private final long weddingId;

    public ExportPhotosEvent(int statusCode, long weddingId) {
        super(statusCode);
        this.weddingId = weddingId;
    }
}
