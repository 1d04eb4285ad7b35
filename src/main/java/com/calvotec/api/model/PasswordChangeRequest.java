/*
 * Body of the password-change PUT. It has no getters because Gson serializes its three final
 * fields by reflection.
 */
package com.calvotec.api.model;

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
