/*
 * Result of adding a wedding: the status code, the wedding id and an enabled flag. The sub-code
 * form carries no id.
 */
package com.melviria.wedsocial.event.net;

public class AddWeddingEvent extends NetEvent {
    private final long weddingId;
    private final boolean enabled;

    public AddWeddingEvent(int statusCode, long weddingId, boolean enabled) {
        super(statusCode);
        this.weddingId = weddingId;
        this.enabled = enabled;
    }

    /**
     * An int second argument selects this overload, so pass a long, such as 5L, to record an id.
     * This form fixes weddingId at 0.
     */
    public AddWeddingEvent(int statusCode, int subCode, boolean enabled) {
        super(statusCode, subCode);
        this.weddingId = 0;
        this.enabled = enabled;
    }

    public long getWeddingId() {
        return weddingId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
