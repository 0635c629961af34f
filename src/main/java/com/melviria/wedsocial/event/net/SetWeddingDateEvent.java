/*
 * Reports a wedding date update and keeps the date as the string passed in.
 */
package com.melviria.wedsocial.event.net;

public class SetWeddingDateEvent extends NetEvent {

    private final String date;

    public SetWeddingDateEvent(int statusCode, String date) {
        super(statusCode);
        this.date = date;
    }

}
