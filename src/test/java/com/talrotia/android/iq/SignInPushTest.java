package com.talrotia.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.talrotia.library.android.util.AppUtil;

/**
 * Job 20/23, the sign-in service's pushes: while the main screen is up, its receiver takes the
 * push broadcast and shows the message; an account message asks a logged-out user to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPushTest {

    @Test
    public void accountMessagePushIsShownAndAsksForTheLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent("com.telletro.biometric.r2fas.uap.intent.action.FCM_NOTIFICATION")
                        .putExtra("OUT_FCM_NOTIFICATION_TITLE", "Statement")
                        .putExtra("OUT_FCM_NOTIFICATION_MESSAGE", "Your statement is ready")
                        .putExtra("OUT_FCM_CATEGORY", "account"));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Your statement is ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtil.pendingAccountMessage);
        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
    }
}
