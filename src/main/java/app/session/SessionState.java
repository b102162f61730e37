package app.session;

import android.app.Dialog;

/**
 * State of the trade session shared by the screens.
 */
public abstract class SessionState {

    /**
     * True after the session was ended because the account logged in elsewhere; the login popup
     * is then shown again and the flag cleared.
     */
    public static boolean kickedOut = false;

    /**
     * Set when the user confirmed the session-expired message and was logged out.
     */
    public static boolean sessionExpired = false;

    /**
     * A security prompt (e.g. a password or authentication dialog) that is open, so it can be
     * closed when the session expires; null when none is.
     */
    public static Dialog securityDialog;
}
