package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Job 20's notification centre: More menu → notification centre (999) → market news (9991), the
 * message server's system messages (SearchSystemMessageServlet) listed by day.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    @Test
    public void notificationCentreListsTheMarketMessagesByDay() throws Exception {
        StandIns.otherServers();
        MainActivity main = startApp();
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

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof TransTextView) {
            out.add(String.valueOf(((TransTextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static MainActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        for (int i = 0; next == null && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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
