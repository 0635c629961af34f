/*
 * Reports an upload request along with its string parameters, which are exposed read-only.
 */
package com.melviria.wedsocial.event.net;

import java.util.Collections;
import java.util.Map;

public class UploadRequestEvent extends NetEvent {
    private final Map<String,String> params;

    public UploadRequestEvent(int statusCode, Map<String,String> params) {
        super(statusCode);
        if(params!=null) {
            // Wraps the map rather than copying it, so later changes to the caller's map still
            // show through this view.
            this.params = Collections.unmodifiableMap(params);
        }else{
            this.params = null;
        }
    }

    /**
     * Returns the unmodifiable parameter map
     * @return parameter map passed to this event
     */
    public Map<String, String> getParams() {

        // A null map at construction makes this getter throw, so any event whose params are read
        // must be built with a map.
        if(params!=null)
            return params;
        else
            throw new IllegalStateException("No map was passed to this event");

    }
}
