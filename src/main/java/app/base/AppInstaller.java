package app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrotia.library.external.MyActivityManager;

/**
 * Hooks the application into the activity lifecycle as soon as its base context is attached:
 * every activity is kept in MyActivityManager from its creation to its destruction, so that
 * clearing the background screens and exiting the app reach all of them.
 */
public final class AppInstaller {
    private AppInstaller() {
    }

    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyActivityManager.getInstance().pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityManager.getInstance().popActivity(activity);
            }
        });
    }
}
