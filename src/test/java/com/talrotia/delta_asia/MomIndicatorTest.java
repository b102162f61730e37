package com.talrotia.delta_asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.trade.EipoJumpTest;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeMainFragment;

/**
 * The second-level pages of the More menu and the Trade tab that show one of the broker's web
 * pages: logged out, the More menu's "Reset or forgot password"; logged in, the portfolio page's
 * "Cash in and out".
 */
@RunWith(RobolectricTestRunner.class)
public class MomIndicatorTest {

    @Test
    public void forgotPasswordAndCashInOutOpenTheirWebPages() throws Exception {
        MainActivity main = TradeSession.start();
        main.findViewById(ViewIds.menu_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.repwd_layout).performClick();
        String forgot = openedPage();
        assertEquals("https://hktrade.brokerage-portal.example/i/forgetPassword", forgot);
        assertTrue(WebPagesTest.served(forgot).contains("<title>Forgot password</title>"));

        Activity loggedIn = TradeSession.login("DEMO1", "Demo1234");
        TradeMainFragment trade = TradeSession.tradeTab(loggedIn);
        EipoJumpTest.tapPortfolioEntry(trade, StringIds.trade_portfolio_cashinout);
        String cash = openedPage();
        assertEquals("https://hktrade.brokerage-portal.example/i/acctransV2/main#/nav/overview", cash);
        assertTrue(WebPagesTest.served(cash).contains("<title>Fund transfer</title>"));
    }

    /** Builds the second-level page that the tap started and returns the URL its WebView loads. */
    static String openedPage() {
        Intent open;
        do {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (open != null && !CommonActivity.class.getName().equals(open.getComponent().getClassName()));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.findViewById(ViewIds.webview)).getLastLoadedUrl();
    }
}
