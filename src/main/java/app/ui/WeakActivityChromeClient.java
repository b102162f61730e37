/*
 * Abstract WebChromeClient base for subclasses; the activity passed in stays eligible for garbage
 * collection while this client is alive.
 */
package app.ui;

import android.app.Activity;
import android.webkit.WebChromeClient;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the activity.
 *
 */
public abstract class WeakActivityChromeClient extends WebChromeClient {

    private WeakReference activityRef;

    public WeakActivityChromeClient(Activity activity) {
        activityRef = new WeakReference(activity);
    }
}
