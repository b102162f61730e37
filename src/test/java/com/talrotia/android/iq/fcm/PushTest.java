package com.talrotia.android.iq.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.find;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.talrotia.android.firebase.MyFirebaseInstanceIdService;
import com.talrotia.android.firebase.MyFirebaseMessagingService;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.BandwidthIndicator;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.personalcenter.PersonalCenterActivity;

import app.core.VersionChecker;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;

/**
 * Push. FCM is the host here: where its server gives the device a token, the test keeps it
 * in the library's store and runs MyFirebaseInstanceIdService.onTokenRefresh, which registers it
 * with the message server's MobileInfoServlet; a push comes as FCM sends it, the c2dm broadcast
 * that FireBaseNotificationReceiver counts on the personal centre's badge and the RemoteMessage
 * given to the app's messaging service, which posts the notification; its tap opens the news.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsRegisteredAndANewsPushIsCountedAndItsNotificationOpensTheNews() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        // the host starts the manifest's providers with the app (Robolectric does not): FirebaseApp's
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talrotia.deltaasia.firebaseinitprovider");
        logIn(launchApp());

        newToken("tok-device-1");
        assertEquals("tok-device-1", NotificationUtils.getRegId());
        // the message server's record of the device (its log, one line a registration)
        await(() -> log().lines().anyMatch(l -> l.startsWith("message stand-in: device tok-device-1 ")
                && l.contains("product=YOUR_PRODUCT_ID") && l.contains("type:101=on") && l.contains("clientChannel=ADR")), 10);

        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        push(Map.of("typeId", "205", "message", "Hang Seng opens higher", "refId", "N1001"));
        BandwidthIndicator badge = find(center.getWindow().getDecorView(), BandwidthIndicator.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(1, NotificationUtils.newsNum);

        // the notification's tap opens the news it names
        List<Notification> posted = shadowOf((NotificationManager) center.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hang Seng opens higher", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // the host's list of running tasks, which the tap's service reads: the app is up
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(center, MainActivity.class);
        shadowOf((ActivityManager) center.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Robolectric.buildIntentService(GCMNotificationService.class, tap).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("activity_type", -1));
        assertEquals("N1001", ((Map<?, ?>) AppUtil.newsList.get(0)).get("refid"));

        // a price push posts its notification too
        push(Map.of("typeId", "101", "message", "700 above 300.000"));
        posted = shadowOf((NotificationManager) center.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        assertTrue(posted.stream().anyMatch(n -> "700 above 300.000".equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }

    /** Delivers a push as FCM does: the c2dm broadcast, and the RemoteMessage to the app's messaging service. */
    public static void push(Map<String, String> data) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtras(bundle));
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As FCM's server gives the device a token: the library's store keeps it, then the app's service takes it. */
    public static void newToken(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Class<?> store = Class.forName("com.google.firebase.iid.Store");
        Constructor<?> create = store.getConstructor(Context.class);
        create.setAccessible(true);
        Method save = store.getMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(create.newInstance(app), "", app.getString(com.talrotia.deltaasia.R.string.gcm_defaultSenderId), "*", token,
                String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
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
