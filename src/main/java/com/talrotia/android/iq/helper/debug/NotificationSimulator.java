package com.talrotia.android.iq.helper.debug;

import android.content.Context;
import android.os.Bundle;

import com.talrotia.deltaasia.BuildConfig;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.debug.options.DebugSwitch;

/**
 * Posts a push notification built from a debug payload, as if it had come from the push server.
 * Its debug option is on only in debug builds; its tag names the debug logs of the push and API
 * debugging tools.
 */
public class NotificationSimulator {
    public static final DebugSwitch debugOption = new DebugSwitch(BuildConfig.DEBUG);

    public static void createSimulatedNotification(Context context, Bundle bundle) {
        AppUtil.generateNotification(context, bundle);
    }
}
