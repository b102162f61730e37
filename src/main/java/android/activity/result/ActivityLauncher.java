/*
 * Abstract launcher whose one-argument launch passes null options to the abstract two-argument
 * launch that subclasses implement.
 */
package android.activity.result;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ActivityLauncher {

    public void launch(Object input) {
        launch(input, null);
    }

    public abstract void launch(Object input, ActivityOptionsCompat options);

    public abstract void unregister();
}
