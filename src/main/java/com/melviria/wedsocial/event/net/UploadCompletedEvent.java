package com.melviria.wedsocial.event.net;

public class UploadCompletedEvent extends NetEvent {

    private final long uploadId;
    private final String fileUrl;

    /**
     * Without upload details, uploadId is -1 and fileUrl is null, so -1 marks a missing upload id.
     */
    public UploadCompletedEvent(int requestCode) {
        super(requestCode);
        this.uploadId = -1;
        this.fileUrl = null;
    }

    public UploadCompletedEvent(int requestCode, long uploadId, String fileUrl) {
        super(requestCode);
        this.uploadId = uploadId;
        this.fileUrl = fileUrl;
    }

    public long getUploadId() {
        return uploadId;
    }
}
