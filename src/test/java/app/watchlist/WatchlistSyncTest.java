package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talrotia.library.mq.basefragments.CommonActivity;

import app.core.TradeSession;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The portfolio groups: kept on the quote host's portfolio server, synced by the login,
 * edited on the screen that the watchlist's Edit opens on a portfolio page.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSyncTest {

    static final String SERVLET = "http://127.0.0.1:18080/HttpServer/PortfolioServer/servlet/";

    /** Portfolio 2 as another device left it on the server: the login syncs it; pin 941 to the top,
     *  delete 5, leave: the server then holds 941, 700 in that order. */
    @Test
    public void loginSyncsAGroupAndItsEditIsSavedOnTheServer() throws Exception {
        String auth = seed("2", "941", "5", "700");
        ActivityController<CommonActivity> edit = openPortfolioEdit(2, Arrays.asList("700", "5", "941"));
        ListView list = edit.get().findViewById(ViewIds.draglist);
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(2, null, list).findViewById(ViewIds.pin_top).performClick();
        delete(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        TradeSession.await(() -> !server("2", auth).contains("5"), 5);
        edit.pause();
        TradeSession.await(() -> server("2", auth).equals(Arrays.asList("941", "700")), 5);
        assertEquals(Arrays.asList("941", "700"), WatchlistManager.getPorCodes(2));
    }

    /** A delete the server refuses (the code was already gone there) puts the row back. */
    @Test
    public void aRefusedDeleteIsRolledBack() throws Exception {
        String auth = seed("3", "5", "700");
        ActivityController<CommonActivity> edit = openPortfolioEdit(3, Arrays.asList("700", "5"));
        get("DelPortfolioMember", "cpcode=3&ccode=5" + auth);
        ListView list = edit.get().findViewById(ViewIds.draglist);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(ViewIds.check_del).performClick();
        row.findViewById(ViewIds.click_remove).performClick();
        // Gone at once; back when the server's refusal arrives.
        assertEquals(1, list.getAdapter().getCount());
        TradeSession.await(() -> list.getAdapter().getCount() == 2, 5);
        assertEquals(Arrays.asList("700", "5"), WatchlistManager.getPorCodes(3));
        assertEquals(Arrays.asList("700"), server("3", auth));
    }

    /** Add on the edit screen's keypad, with a holding: the server then holds the code on top of
     *  the group with its shares, average price and fee, and the row shows them. */
    @Test
    public void addWithAHoldingIsSavedOnTheServer() throws Exception {
        String auth = seed("4", "5");
        ActivityController<CommonActivity> edit = openPortfolioEdit(4, Arrays.asList("5"));
        edit.get().findViewById(ViewIds.bottom_ll).performClick();
        android.app.Dialog keypad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) keypad.findViewById(ViewIds.code_edittext)).setText("700");
        ((android.widget.EditText) keypad.findViewById(ViewIds.holdingshares)).setText("1000");
        ((android.widget.EditText) keypad.findViewById(ViewIds.avgprice)).setText("350.5");
        ((android.widget.EditText) keypad.findViewById(ViewIds.fee)).setText("50");
        keypad.findViewById(ViewIds.save).performClick();
        TradeSession.await(() -> server("4", auth).equals(Arrays.asList("700", "5")), 10);
        assertEquals("700,1000,350.5,50.0", String.join(",", Arrays.copyOf(get("PortfolioMemberList", "cpcode=4" + auth).split("\n")[0].split(","), 4)));
        ListView list = edit.get().findViewById(ViewIds.draglist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1000", ((com.talrotia.library.components.TransTextView) row.findViewById(ViewIds.shares)).getText());
        assertEquals(Arrays.asList("700", "5"), WatchlistManager.getPorCodes(4));
    }

    /** Add of a code whose name the quote server has no entry for: the save goes ahead once the
     *  name wait ends, and the server then holds the code. */
    @Test
    public void addOfACodeWithNoNameIsSavedOnTheServer() throws Exception {
        String auth = seed("5", "5");
        ActivityController<CommonActivity> edit = openPortfolioEdit(5, Arrays.asList("5"));
        edit.get().findViewById(ViewIds.bottom_ll).performClick();
        android.app.Dialog keypad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) keypad.findViewById(ViewIds.code_edittext)).setText("9999");
        keypad.findViewById(ViewIds.save).performClick();
        TradeSession.await(() -> server("5", auth).equals(Arrays.asList("9999", "5")), 15);
        assertEquals(Arrays.asList("9999", "5"), WatchlistManager.getPorCodes(5));
    }

    private static void delete(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(ViewIds.check_del).performClick();
        view.findViewById(ViewIds.click_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in (the login's start syncs groups 1-5), opens the portfolio page and its Edit. */
    private static ActivityController<CommonActivity> openPortfolioEdit(int group, List<String> synced) throws Exception {
        // The page the watchlist's tab strip remembers.
        WatchlistManager.lastSortIndex = group;
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        TradeSession.await(() -> synced.equals(WatchlistManager.getPorCodes(group)), 10);
        main.findViewById(ViewIds.menu_radiogroup).findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editIntent = null;
        for (int i = 0; i < 2 && editIntent == null; i++) {
            main.findViewById(ViewIds.edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editIntent = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(editIntent);
        assertEquals(3, WatchlistEditFragment.mode);
        assertEquals(group, WatchlistEditFragment.portfolioGroup);
        ActivityController<CommonActivity> edit = Robolectric.buildActivity(CommonActivity.class, editIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** Puts the codes into a group on the server, as another device of the user would (each
     *  added goes on top); returns the user's token and uid. */
    private static String seed(String group, String... codes) throws Exception {
        StandIns.quoteServer();
        String login = read(new URL("http://127.0.0.1:18080/HttpServer/bmp_login.jsp?uid=seed&pwd=x"));
        String token = login.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1").trim();
        String uid = RuntimeEnvironment.getApplication().getString(app.resources.StringIds.com_talrotia_company_trade) + "_DEMO1";
        String auth = "&token=" + token + "&uid=" + URLEncoder.encode(uid, "UTF-8");
        for (String code : codes) {
            assertEquals("true", get("AddPortfolioMember", "cpcode=" + group + "&ccode=" + code
                    + "&choldingshares=&cavgprice=&chandingfee=&yyyyMMdd=" + auth));
        }
        return auth;
    }

    /** The group's codes as the server lists them. */
    private static List<String> server(String group, String auth) {
        List<String> codes = new ArrayList<>();
        String list = get("PortfolioMemberList", "cpcode=" + group + auth);
        for (String line : list.split("\n")) {
            if (!line.isEmpty()) codes.add(line.split(",")[0]);
        }
        return codes;
    }

    private static String get(String servlet, String query) {
        try {
            return read(new URL(SERVLET + servlet + "?" + query)).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
