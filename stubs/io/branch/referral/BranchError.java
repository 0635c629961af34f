package io.branch.referral;

/**
 * Stand-in for the Branch link service's BranchError: the error initSession may report. The
 * stand-in Branch has no network, so it never reports one.
 */
public class BranchError {
    private final String message;

    private BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
