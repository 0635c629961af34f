/*
 * Reports a finished upload, optionally with the upload id and the resulting file URL.
 */
package com.melviria.wedsocial.event.net;

public class UploadCompletedEvent extends NetEvent {

    private final long uploadId;
    private final String fileUrl;

    /**
     * The status-only form uses uploadId -1 and a null fileUrl to mark that no upload details are
     * present.
     */
    public UploadCompletedEvent(int statusCode) {
        super(statusCode);
        this.uploadId = -1;
        this.fileUrl = null;
    }

    public UploadCompletedEvent(int statusCode, long uploadId, String fileUrl) {
        super(statusCode);
        this.uploadId = uploadId;
        this.fileUrl = fileUrl;
    }

    public long getUploadId() {
        return uploadId;
    }
}
