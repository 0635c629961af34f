package com.melviria.wedsocial.event.net;

public class CreateMelviRiaUserEvent extends NetEvent {

    private final String userName;
    private final String emailAddress;

    /**
     * Exactly one of userName and emailAddress is set; the other stays null.
     */
    public CreateMelviRiaUserEvent(int requestCode, String userName) {
        super(requestCode);
        this.userName = userName;
        this.emailAddress = null;
    }

    /**
     * Only the email form carries a sub-code; the user-name form leaves it at -1.
     */
    public CreateMelviRiaUserEvent(int requestCode, int subCode, String emailAddress) {
        super(requestCode, subCode);
        this.userName = null;
        this.emailAddress = emailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
