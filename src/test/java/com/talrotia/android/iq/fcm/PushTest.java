package com.talrotia.android.iq.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.components.BandwidthIndicator;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.personalcenter.PersonalCenterActivity;

import app.core.VersionChecker;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;

/**
 * Job 20: push. Once the device has its token, the app registers it with the message server's
 * MobileInfoServlet and subscribes its topics (NotificationUtils.registerAlert4Server, the call
 * MyFirebaseInstanceIdService.onTokenRefresh makes with the token: that service itself can't run
 * here, as the served firebase-iid needs firebase-common's FirebaseApp, which the build lacks).
 * A push on one of those topics then reaches FireBaseNotificationReceiver, which counts it on the
 * notification entry of the personal centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsRegisteredAndATopicPushIsCountedOnTheNotificationEntry() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        logIn(startApp());

        NotificationUtils.registerAlert4Server("tok-device-1", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-device-1", NotificationUtils.getRegId());
        // the message server's record of the device (its log, one line a registration)
        await(() -> log().lines().anyMatch(l -> l.startsWith("message stand-in: device tok-device-1 ")
                && l.contains("product=YOUR_PRODUCT_ID") && l.contains("type:101=on") && l.contains("clientChannel=ADR")), 10);

        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String topic = "205_" + SettingLibHelper.getLang();
        assertTrue(FirebaseMessaging.deliver(RuntimeEnvironment.getApplication(), topic,
                Map.of("typeId", "205", "message", "Hang Seng opens higher", "refId", "N1001")));
        shadowOf(Looper.getMainLooper()).idle();
        BandwidthIndicator badge = find(center.getWindow().getDecorView(), BandwidthIndicator.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(1, NotificationUtils.newsNum);
        // a topic the app did not subscribe to is not delivered
        assertTrue(!FirebaseMessaging.deliver(RuntimeEnvironment.getApplication(), "999_" + SettingLibHelper.getLang(), Map.of("typeId", "999")));
    }

    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get("target", "Servers.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MainActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        // MainActivity is built as soon as Welcome starts it: the version check's reply waits on the
        // main thread until MainActivity's onCreate clears VersionChecker.checkPending
        Intent next = shadowOf(welcome).getNextStartedActivity();
        for (int i = 0; next == null && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void logIn(MainActivity main) throws Exception {
        await(VersionChecker::isHadCheckVersion, 10);
        LoginDialog.show(main);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);
    }

    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
