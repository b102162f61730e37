package app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.started;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.bs.more.Menu;

import app.core.VersionChecker;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;

/**
 * Stock transfer: the trade pages' "Stock transfer" entry opens the list of transfers; a row asks a
 * logged-out user to log in first, and then opens the ways to deposit stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTransferTest {

    @Test
    public void stockTransferAsksALoggedOutUserToLogInThenOpensTheDepositWays() throws Exception {
        StandIns.quoteServer();
        StandIns.tradeGateway();
        // A fresh start is logged out (an earlier test in this JVM may have logged in).
        LibUiUtils.useDynamicToken = false;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        // Welcome hands over after 300 ms; the version check's reply waits for the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(welcome, MainActivity.class)).setup().get();
        await(VersionChecker::isHadCheckVersion, 10);

        // The trade pages' "Stock transfer" entry (Menu.TradePage.STOCK_IO) opens page 1008.
        AppUtil.pendingTitle = main.getString(StringIds.trade_main_stockinout);
        AppUtil.startCommonAct(Menu.TradePage.STOCK_IO.actType);
        CommonActivity transfers = open(main, 1008);
        ListView list = transfers.findViewById(ViewIds.more_list);
        assertEquals(Arrays.asList("Stock deposit", "Stock withdrawal", "Stock transfer forms"), rows(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CommonActivity deposits = open(transfers, 10081);
        assertEquals(Arrays.asList("Transfer in from another broker", "Deposit physical certificates"),
                rows(deposits.findViewById(ViewIds.more_list)));

        // Back from the deposit ways to the transfers: a failed request's retry bar is the shown
        // page's again, not the closed one's.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(deposits);
        host.callActivityOnResume(transfers);
        host.callActivityOnDestroy(deposits);
        assertSame(transfers, LibUiUtils.getmRetry());
    }

    /** The next CommonActivity the app started, built as the system would build it. */
    private static CommonActivity open(Activity from, int type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !(CommonActivity.class.getName().equals(intent.getComponent().getClassName())
                && intent.getIntExtra("activity_type", 0) == type));
        assertNotNull(intent);
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(firstText(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static String firstText(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TransTextView ? ((TransTextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            return text.toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = firstText(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
