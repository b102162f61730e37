package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.texts;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The notification centre: More menu → notification centre (999) → market news (9991), the
 * message server's system messages (SearchSystemMessageServlet) listed by day.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    @Test
    public void notificationCentreListsTheMarketMessagesByDay() throws Exception {
        StandIns.otherServers();
        MainActivity main = launchApp();
        main.showMorePop(false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.notification_center_layout).performClick();
        CommonActivity centre = open(999);
        ListView rows = centre.findViewById(ViewIds.more_list);
        rows.performItemClick(null, 0, 0);
        CommonActivity news = open(9991);
        await(() -> texts(news).contains("Hang Seng Index up 1.2% at 20,350"), 10);
        List<String> shown = texts(news);
        assertTrue(shown.toString(), shown.contains("2026-12-14") && shown.contains("2026-12-13")
                && shown.contains("Cloudsea Technology: IPO subscription opens 15 Dec") && shown.contains("2026-12-13 16:10:00"));
    }

    static CommonActivity open(int code) {
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(code, open.getIntExtra("activity_type", -1));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
