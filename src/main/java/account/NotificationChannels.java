/*
 * Wraps the NotificationChannel constructor, which needs API 26 or later, in a static factory.
 */
package account;

import android.app.NotificationChannel;

public abstract class NotificationChannels {
    public static NotificationChannel createChannel(final String id, final CharSequence name, final int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
