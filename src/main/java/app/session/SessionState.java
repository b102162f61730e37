package app.session;

/**
 * State of the trade session shared by the screens.
 */
public abstract class SessionState {

    /**
     * True after the session was ended because the account logged in elsewhere; the login popup
     * is then shown again and the flag cleared.
     */
    public static boolean kickedOut = false;
}
