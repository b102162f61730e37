/*
 * Runs AppInstaller.install during base context attachment, before the application's onCreate.
 */
package app.base;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppInstaller.install(this);
    }
}
