package com.talrotia.android.iq.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.find;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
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
        logIn(launchApp());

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

    static void logIn(MainActivity main) throws Exception {
        await(VersionChecker::isHadCheckVersion, 10);
        LoginDialog.show(main);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);
    }
}
