package com.talrotia.library.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.math.BigDecimal;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;

import account.ConnectionUtils;
import app.chart.data.ChartDataUtil;
import app.quote.process.BatchQuoteProcessor;
import app.talrotia.model.StructList;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import app.core.TradeLoginManager;
import app.network.ConnectionManager;
import app.trade.TradeProcessor;
import quote.net.QuoteCommandSender;
import standin.StandIns;

/**
 * The quote logins against the quote server stand-in: the anonymous (BMP) login and trading-day
 * data that the start runs, and the UMS login that the trade login ends with, which opens the
 * streaming link (TCP login command 8) with the modules the stand-in grants.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteLoginTest {

    /** The login dialog's hooks, as LoginDialog hands them to LoginManager. */
    static class Hooks implements LoginOrLogoutViewsInterface {
        final List<String> calls = new ArrayList<>();
        public void saveUserInfo(Context con) { calls.add("saveUserInfo"); }
        public void enableUi() { calls.add("enableUi"); }
        public void dismiss() { calls.add("dismiss"); }
        public void onLogout() { calls.add("onLogout"); }
        public void onLogOnSuccess() { calls.add("onLogOnSuccess"); }
        public void enableWhenLoginFailed(int errorCode) { calls.add("failed " + errorCode); }
    }

    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() throws Exception {
        StandIns.quoteServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor(() -> LibUiUtils.defaultToken != null && ChartDataUtil.todayHk != null && ChartDataUtil.todayUs != null, 15);
        return main;
    }

    @After
    public void logOut() {
        LoginManager.cancelTimerforSessionExpired();
        ConnectionUtils.closeTcpConnection();
        ConfigurationUtils.initConfig();
    }

    @Test
    public void startLogsInAnonymouslyAndTheTradeLoginOpensTheQuoteStream() throws Exception {
        start();
        // The start's BMP login: the stand-in's token, and the trading days of its calendar.
        assertEquals(32, LibUiUtils.defaultToken.length());
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Hong_Kong"));
        while (day.getDayOfWeek().getValue() > 5) day = day.minusDays(1);
        assertEquals(day.format(DateTimeFormatter.BASIC_ISO_DATE), ChartDataUtil.todayHk);

        Hooks hooks = new Hooks();
        LoginManager.loginViewsCallback = hooks;
        HashMap<String, String> map = new HashMap<>();
        map.put("iqLogin", "DEMO1");
        map.put("sessionId", "S1");
        TradeLoginManager.loginQuoteServer(map);
        waitFor(() -> hooks.calls.contains("onLogOnSuccess") || hooks.calls.contains("failed 1"), 40);
        assertTrue(hooks.calls.toString(), hooks.calls.contains("onLogOnSuccess"));
        assertEquals(3, ConfigurationUtils.hkQuoteType);
        assertEquals(2, ConfigurationUtils.usQuoteType);
        assertTrue(LoginManager.isFutureSsRight() && LoginManager.isFutureDepthRight());
        assertEquals("DEMO1", LibUiUtils.sessionKey);
        assertTrue(ConnectionManager.hkConnectController.loggedIn);
        assertTrue(ConnectionManager.usConnectController.loggedIn);

        // A screen's streaming subscription (mode 2) on the link: the snapshot, then pushes as
        // the stand-in moves the price; each carries the change from its previous close 9127.
        List<BigDecimal[]> seen = new ArrayList<>();
        RequestCommand.sendQuoteRequestTcp(new ArrayList<>(List.of("HHI1")), List.of("34", "40"), "2");
        waitFor(() -> {
            synchronized (LibUiUtils.syncLock) {
                for (Object queue : BatchQuoteProcessor.pendingQueues) {
                    for (QuoteStruct struct : ((QuoteQueue) queue).getQueue()) {
                        if (struct.getCode().equals("HHI1")) seen.add(new BigDecimal[]{value(struct, "34"), value(struct, "40")});
                    }
                }
                BatchQuoteProcessor.pendingQueues.clear();
            }
            return seen.stream().map(v -> v[0]).distinct().count() > 1;
        }, 30);
        assertTrue(seen.size() > 1);
        assertTrue(seen.stream().map(v -> v[0]).distinct().count() > 1);
        for (BigDecimal[] v : seen) {
            assertEquals(v[0].subtract(new BigDecimal("9127")).doubleValue(), v[1].doubleValue(), 0.0005);
        }
    }

    @Test
    public void aQuoteLoginTheServerRefusesFallsBackToDelayedQuotes() throws Exception {
        start();
        Hooks hooks = new Hooks();
        LoginManager.loginViewsCallback = hooks;
        // An account with no quote login id: the UMS login answers with an error, not a token.
        HashMap<String, String> map = new HashMap<>();
        map.put("iqLogin", "");
        map.put("accountId", "");
        TradeLoginManager.loginQuoteServer(map);
        waitFor(() -> hooks.calls.contains("onLogOnSuccess"), 20);
        assertEquals(List.of("saveUserInfo", "onLogOnSuccess", "dismiss"), hooks.calls);
        assertFalse(LoginManager.quoteLoggedIn);
        assertEquals("BMPuser", LibUiUtils.uid);
        assertEquals(LibUiUtils.defaultToken, LibUiUtils.token);
        assertEquals(0, ConfigurationUtils.hkQuoteType);
        assertFalse(ConfigurationUtils.isHkQuoteTypeSs());
        assertEquals(null, ConnectionManager.hkConnectController);
    }

    @Test
    public void aLinkThatGivesNoOutputReportsANetworkErrorOnTheNextSubscription() throws Exception {
        // The link's socket is closed before the sender gets its output stream.
        Socket socket = new Socket();
        socket.close();
        QuoteCommandSender sender = new QuoteCommandSender(socket);
        sender.setTCPSocket(socket);
        sender.sendLoginCommand("token");
        sender.sendAddQuoteCommand("1", new ArrayList<>(List.of("00700")), List.of("34"), "2");
        // The network error that asks the main screen to reconnect the link.
        assertTrue(TradeProcessor.handler.hasMessages(1));
    }

    static BigDecimal value(QuoteStruct struct, String fid) {
        Object v = struct.getFieldValueMap().get(fid);
        return new BigDecimal(String.valueOf(v instanceof StructList ? ((StructList) v).getStruct(0).getValue() : v));
    }
}
