package app.dividend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Jobs 17 and 18: the IPO tab's pre-listing calendar and the market's dividend calendar, from the
 * content host's upcomingipo.php and dividend.php (the quote stand-in's port 80 passes them on to
 * the news stand-in, which serves stubs/standin/other/calendar.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

    @Test
    public void ipoTabListsTheCompaniesWaitingToList() throws Exception {
        StandIns.otherServers();
        MainActivity main = startApp();
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.IPO);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> texts(main).contains("雲海科技"), 10);
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("恒遠生物") && shown.contains("Hearing passed") && shown.contains("GEM"));
    }

    @Test
    public void dividendCalendarListsTheComingDividends() throws Exception {
        StandIns.otherServers();
        startApp();
        AppUtil.startCommonAct(993);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        await(() -> texts(page).contains("滙豐控股"), 10);
        List<String> shown = texts(page);
        System.out.println("dividends " + shown);
        assertTrue(shown.toString(), shown.contains("Special dividend HKD 0.50") && shown.contains("2026-12-22"));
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
