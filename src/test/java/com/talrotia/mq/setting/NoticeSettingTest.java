package com.talrotia.mq.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.texts;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.fcm.PushTest;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.notification.NotificationUtils;

import app.resources3.StringIds;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The notification settings: a notice switched there is sent to the message server under the
 * device's push token. With a token the server keeps it; with no token yet it refuses it
 * (MobileInfoServlet resultCode -1) and the switch goes back to where it was.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticeSettingTest {

    /** Runs after the tests below (the names' order): the token stays in the app's statics. */
    @Test
    public void withATokenAWatchlistNewsNoticeSwitchedOffIsKeptByTheServer() throws Exception {
        CheckBox watchlistNews = openNotices(true);
        page.findViewById(ViewIds.watchlist_news_layout).performClick();
        await(() -> log().contains("type:109=off") && !SettingHelper.watchListnews_notice, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(watchlistNews.isChecked());
        assertFalse(SettingHelper.watchListnews_notice);
    }

    /** Runs second, while regId is still empty, so the token is saved. Then a new process: the
     *  saved prefs stay, the statics go, and FCM gives no token again. */
    @Test
    public void whenATokenIsSavedARestartKeepsItAndTheDateNoticesSwitchedAreKept() throws Exception {
        openNotices(true);
        NotificationUtils.regId = "";
        RuntimeEnvironment.getApplication().onCreate();
        openNotices(false);
        assertEquals("tok-notice", NotificationUtils.getRegId());
        page.findViewById(ViewIds.exdate_layout).performClick();
        page.findViewById(ViewIds.paydate_layout).performClick();
        await(() -> !SettingHelper.exdate_notice && !SettingHelper.paydate_notice, 10);
        page.findViewById(ViewIds.exdate_layout).performClick();
        await(() -> SettingHelper.exdate_notice, 10);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertFalse(texts(toast.getView()), texts(toast.getView()).contains("失败"));
        }
        String device = log().lines().filter(l -> l.startsWith("message stand-in: device tok-notice ")).reduce("", (a, b) -> b);
        assertTrue(device, device.contains("type:103=on") && device.contains("type:104=off"));
        // Payment date, off, still shows its name beside its hidden box.
        assertTrue(texts(page.findViewById(ViewIds.paydate_layout)).contains(page.getString(StringIds.com_talrotia_reminder_paydate)));
    }

    @Test
    public void watchlistNewsNoticeWithoutATokenIsRefusedAndSwitchedBack() throws Exception {
        CheckBox watchlistNews = openNotices(false);
        page.findViewById(ViewIds.watchlist_news_layout).performClick();
        assertFalse(watchlistNews.isChecked());
        await(() -> log().contains("/MessageManager/MobileInfoServlet") && watchlistNews.isChecked(), 10);
        assertTrue(SettingHelper.watchListnews_notice);
    }

    private CommonActivity page;

    /** From the app's start (with the push token that FCM would give, or none): Settings, then Notifications. */
    private CheckBox openNotices(boolean token) throws Exception {
        StandIns.otherServers();
        if (token) Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talrotia.deltaasia.firebaseinitprovider");
        launchApp();
        if (token) PushTest.newToken("tok-notice");
        AppUtil.startCommonAct(10132);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        page.findViewById(ViewIds.setting_notice_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox watchlistNews = page.findViewById(ViewIds.wth_news_btn);
        assertTrue(watchlistNews.isChecked());
        return watchlistNews;
    }

    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get("target", "Servers.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
