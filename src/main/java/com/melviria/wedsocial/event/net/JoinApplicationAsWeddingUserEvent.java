/*
 * Reports the result of joining as a wedding user. It keeps the email and invitation code that
 * were sent, and whether the request came from FROM_LOGIN or FROM_CREATE, so subscribers can tell
 * the two origins apart.
 */
package com.melviria.wedsocial.event.net;

public class JoinApplicationAsWeddingUserEvent extends NetEvent {

    public enum SendLocation {
        FROM_LOGIN,
        FROM_CREATE
    }

    private final SendLocation sendLocation;
    private final String email;
    private final String invitationCode;

    public JoinApplicationAsWeddingUserEvent(int statusCode, SendLocation sendLocation, String email, String invitationCode) {
        super(statusCode);
        this.sendLocation = sendLocation;
        this.email = email;
        this.invitationCode = invitationCode;
    }

    /**
     * Sub-code form for responses that carry a more specific code; the other constructor leaves
     * the sub-code at -1.
     */
    public JoinApplicationAsWeddingUserEvent(int statusCode, int subCode, SendLocation sendLocation, String email, String invitationCode) {
        super(statusCode, subCode);
        this.sendLocation = sendLocation;
        this.email = email;
        this.invitationCode = invitationCode;
    }

    public String getEmail() {
        return email;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public SendLocation getSendLocation() {
        return sendLocation;
    }
}
