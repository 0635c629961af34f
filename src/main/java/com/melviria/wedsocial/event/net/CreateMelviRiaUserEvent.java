package com.melviria.wedsocial.event.net;

public class CreateMelviRiaUserEvent extends NetEvent {

    private final String userId;
    private final String errorMessage;

    /**
     * Exactly one of userId and errorMessage is set; the other stays null.
     */
    public CreateMelviRiaUserEvent(int statusCode, String userId) {
        super(statusCode);
        this.userId = userId;
        this.errorMessage = null;
    }

    /**
     * Only the error form carries a sub-code; the user-id form leaves it at -1.
     */
    public CreateMelviRiaUserEvent(int statusCode, int subCode, String errorMessage) {
        super(statusCode, subCode);
        this.userId = null;
        this.errorMessage = errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
