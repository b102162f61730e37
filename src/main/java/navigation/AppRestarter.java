package navigation;

import android.content.Context;
import android.content.Intent;

import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.util.LibUiUtils;

/**
 * Starts the app again from its splash screen, in a new task that replaces the current one. Used
 * when the system brings MainActivity back after the process was killed, before Welcome has
 * loaded what the app needs.
 */
public final class AppRestarter {
    private AppRestarter() {
    }

    public static void relaunch() {
        Context context = LibUiUtils.appContext;
        Intent intent = new Intent(context, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
