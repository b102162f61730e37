package com.talrotia.mq.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Job 20's error path: a notice switched in the notification settings is sent to the message
 * server under the device's push token; with no token yet the server refuses it
 * (MobileInfoServlet resultCode -1) and the switch goes back to where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingTest {

    @Test
    public void watchlistNewsNoticeWithoutATokenIsRefusedAndSwitchedBack() throws Exception {
        StandIns.otherServers();
        launchApp();
        AppUtil.startCommonAct(10132);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        page.findViewById(ViewIds.setting_notice_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox watchlistNews = page.findViewById(ViewIds.wth_news_btn);
        assertTrue(watchlistNews.isChecked());

        page.findViewById(ViewIds.watchlist_news_layout).performClick();
        assertFalse(watchlistNews.isChecked());
        await(() -> log().contains("/MessageManager/MobileInfoServlet") && watchlistNews.isChecked(), 10);
        assertTrue(SettingHelper.watchListnews_notice);
    }

    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get("target", "Servers.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
