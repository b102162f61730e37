package account;

/**
 * The step run before the app's notification channel is made (API 26 and up). Like
 * NotificationChannels it only fences off the newer platform API: the channel needs no group, so
 * there is nothing to create here.
 */
public abstract class HotSectorSection {

    public static void ensureChannelGroup() {
        // the app's one channel lives outside any channel group
    }
}
