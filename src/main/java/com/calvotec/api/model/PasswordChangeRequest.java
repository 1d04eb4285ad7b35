package com.calvotec.api.model;

/**
 * Body of a password change: the old and the new password, and whether the user's other sessions
 * are closed.
 */
public class PasswordChangeRequest {
    private final String oldPassword;
    private final String newPassword;
    private final boolean closeSessions;

    public PasswordChangeRequest(String oldPassword, String newPassword, boolean closeSessions) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.closeSessions = closeSessions;
    }
}
