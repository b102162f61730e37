package com.talrotia.delta_asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import com.talrotia.delta_asia.ett_components.javascript_bridge.StatementJsBridge;

import app.core.VersionChecker;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;

/**
 * The broker's web pages as the app's WebViews are told to load them.
 * Under Robolectric a WebView fetches nothing, so each test asserts the URL the app loads and
 * fetches the same URL from the web-page stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void cashStatementAndFundPagesOpenTheBrokersPagesAfterLogin() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        MainActivity main = launchApp();
        await(VersionChecker::isHadCheckVersion, 10);

        // the More menu's Cash in/out asked while logged out asks for the login,
        // after which the restarted main screen shows the cash in/out tab
        main.findViewById(ViewIds.menu_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.more_list)).performItemClick(null, 0, 0);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);
        main = Screens.next(main, MainActivity.class);
        assertEquals(2, ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).getCheckedRadioButtonId());
        String cash = shadowOf((WebView) main.findViewById(ViewIds.webview)).getLastLoadedUrl();
        assertEquals("https://hktrade.brokerage-portal.example/i/acctransV2/main#/nav/overview", cash);
        assertTrue(served(cash).contains("<title>Fund transfer</title>"));

        // the More menu's statements entry; its fund-trading entry, signed in with the SSO token
        String statement = pageOf(10121);
        assertEquals("https://hktrade.brokerage-portal.example/i/estmt/main#/nav/estmtBook", statement);
        assertTrue(served(statement).contains("<title>e-Statements</title>"));
        // The statement PDF that the page's script hands over opens in a PDF viewer, through the app's file provider.
        WebView statementView = lastPage.findViewById(ViewIds.webview);
        ((StatementJsBridge) shadowOf(statementView).getJavascriptInterface("AndroidFund")).mobileDisplayFile("%PDF-1.4".getBytes(), "pdf", "statement");
        Intent[] viewer = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) viewer[0] = next;
            return viewer[0] != null;
        }, 10);
        assertEquals("content://com.talrotia.deltaasia.fileprovider/files/Acme%20Brokerage/statement.pdf", viewer[0].getData().toString());
        String funds = pageOf(10151);
        System.out.println("fund page " + funds);
        assertTrue(funds, funds.startsWith("https://wealth.fund-platform.example/mobile/index.html?token="));
        assertTrue(served(funds).contains("<title>Fund platform</title>"));

        // the stock screener, signed in with the quote token
        String screener = pageOf(10201);
        assertTrue(screener, screener.startsWith("http://awsscreen01.quotes.example/mobile/index.html?token="));
        assertTrue(served(screener).contains("<title>Stock screener</title>"));
    }

    static CommonActivity lastPage;

    /** Opens a second-level page as the More menu does and returns the URL its WebView loads. */
    static String pageOf(int code) throws Exception {
        AppUtil.startCommonAct(code);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (open != null && !CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CommonActivity page = lastPage = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.findViewById(ViewIds.webview)).getLastLoadedUrl();
    }

    /** The page the web-page stand-in serves for that URL. */
    static String served(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void logIn(MainActivity main) throws Exception {
        await(VersionChecker::isHadCheckVersion, 10);
        LoginDialog.show(main);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
