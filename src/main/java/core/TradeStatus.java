package core;

/**
 * Whether the trade status screen is in front. MainActivity clears it whenever the main screen is
 * created again.
 */
public final class TradeStatus {
    public static boolean active;

    private TradeStatus() {
    }
}
