/*
 * Holds a session id with the old and new passwords for a change-password call and turns them into
 * an ordered parameter list: the base-class timestamp, the session id, then both passwords
 * URL-encoded as UTF-8.
 */
package app.account;

import java.net.URLEncoder;

public class ChangePasswordParams extends gateway.BaseGatewayParams {
    private String oldPassword, newPassword, sessionId;

    public ChangePasswordParams(String sessionId, String oldPassword, String newPassword) {
        this.sessionId = sessionId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        // Both start as the marker, so a password whose encoding fails or is never reached is sent
        // as the marker instead of its text.
        String oldPassword = "URL_ENCODE_ERROR";
        String newPassword = "URL_ENCODE_ERROR";

        try {
            oldPassword = URLEncoder.encode(getOldPassword(), "UTF-8");
            newPassword = URLEncoder.encode(getNewPassword(), "UTF-8");
        } catch (Exception e) {
            //URL Encode Error: the old password is marked as failed as well
            oldPassword = "URL_ENCODE_ERROR";
        }

        return new String[]{
                getTimestamp(),
                getSessionId(),
                oldPassword,
                newPassword
        };
    }
}
