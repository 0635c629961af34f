package com.melviria.wedsocial.event.net;

public class CreateWeddingUrlEvent extends NetEvent {
    private final long weddingId;

    public CreateWeddingUrlEvent(int requestCode, long weddingId) {
        super(requestCode);
        this.weddingId = weddingId;
    }

    public long getWeddingId() {
        return weddingId;
    }
}
