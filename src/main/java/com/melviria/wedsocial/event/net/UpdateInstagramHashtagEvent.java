/*
 * Reports an Instagram hashtag update with the hashtag string it concerns.
 */
package com.melviria.wedsocial.event.net;

public class UpdateInstagramHashtagEvent extends NetEvent {
    private final String hashtag;

    public UpdateInstagramHashtagEvent(int statusCode, String hashtag) {
        super(statusCode);
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }
}
