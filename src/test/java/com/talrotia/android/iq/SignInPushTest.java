package com.talrotia.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.talrotia.android.iq.fcm.PushTest;
import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.AppUtil;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceClient;
import com.telletro.biometric.r2fas.uap.util.ServiceKeyUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

/**
 * The sign-in service's pushes, delivered as FCM does (PushTest.push): while the main
 * screen is up, its receiver shows the message; an account message asks a logged-out user to log
 * in first, and a login waiting for this device's approval asks whether to open the quick login.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPushTest {

    @Test
    public void accountMessagePushIsShownAndAsksForTheLogin() {
        start();
        PushTest.push(Map.of("title", "Statement", "body", "Your statement is ready", "category", "account"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Your statement is ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtil.pendingAccountMessage);
        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
    }

    @Test
    public void signInRequestPushOpensTheQuickLoginOnYes() {
        MainActivity main = start();
        // a client that bound this device for biometric sign-in (the FIDO screen keeps it so)
        AuthServiceClient.init();
        SharedPreferencesHelper.addServiceUserData(ServiceKeyUtil.getSecuritiesServiceKey(), "SU0001", "DEMO1", main);
        PushTest.push(Map.of("title", "Sign-in", "body", "Approve the login", "srvUserId", "SU0001"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.fa_inapp_web, "DEMO1"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent quick = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickLoginAuthenticationActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("SU0001", quick.getStringExtra("srvUserId"));
    }

    private static MainActivity start() {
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
        return main;
    }
}
