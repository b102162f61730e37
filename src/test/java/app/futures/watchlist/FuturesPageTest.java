package app.futures.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.FixMethodOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.tabs.TabLayout;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.core.TradeSession;
import app.resources3.ViewIds;
import app.talrotia.model.PriceLevel;

/** The futures page, opened as the market page's futures row opens it (startCommonAct(11)), and its depth tab. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FuturesPageTest {

    /** The watchlist tab's edit page (type 28): its add page lists each future's contract months, one tap adds one. */
    @Test
    public void editPageListsTheContractsWithTheirMonthsAndAddsOne() throws Exception {
        View futures = openFutures();
        ((TabLayout) futures.findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        futures.findViewById(ViewIds.edit).performClick();
        CommonActivity edit = Screens.next((CommonActivity) futures.getContext(), CommonActivity.class);
        edit.findViewById(ViewIds.add_future).performClick();
        ViewGroup months = edit.findViewById(ViewIds.future_list);
        Screens.await(() -> months.getChildCount() > 1, 10);
        // The first section, HSI, lists this month's contract first (the 108 list 37 holds "HSI.yyMM").
        String yyMM = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.ofPattern("yyMM"));
        String month = yyMM.substring(0, 2) + " " + yyMM.substring(2);
        assertEquals(month, ((TransTextView) months.getChildAt(1).findViewById(ViewIds.month)).getText().toString());
        months.getChildAt(1).findViewById(ViewIds.add).performClick();
        // Back to the list page, which shows the added contract with its month.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup list = edit.findViewById(ViewIds.drag_list);
        Screens.await(() -> list.getChildCount() > 0, 10);
        assertEquals("HSI1", FutureUtils.futureWatchList.get(0));
        String label = ((TransTextView) list.getChildAt(0).findViewById(ViewIds.drag_list_item_text)).getText().toString();
        assertEquals("(" + month + ")", label.substring(label.indexOf('(')));
    }

    @Test
    public void quoteTabShowsThisMonthsContractAgainstItsPreviousClose() throws Exception {
        MainActivity main = Screens.startApp();
        AppUtil.pendingTitle = "Futures";
        AppUtil.startCommonAct(11);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        // The quote tab lists the contract months of the first future (HSI, from 108 codes 37/43).
        String code = "HSI." + LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.ofPattern("yyMM"));
        FutureQuote[] quote = new FutureQuote[1];
        FutureQuoteFragment[] tab = new FutureQuoteFragment[1];
        Screens.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FutureMainFragment)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof FutureQuoteFragment) quote[0] = (FutureQuote) (tab[0] = (FutureQuoteFragment) c).codeToQuote.get(code);
                }
            }
            return quote[0] != null && quote[0].getNominal() != null && !quote[0].getNominal().isEmpty();
        }, 10);
        // quotes.csv: HSI1 (this month's contract) closed at 25430 the day before.
        double last = Double.parseDouble(quote[0].getNominal().replace(",", ""));
        assertEquals(last - 25430, Double.parseDouble(quote[0].getChg().replace(",", "").replace("+", "")), 0.5);
        // The product list loaded again off the UI thread (as the 108 wait's timer does) leaves the
        // rows the adapter reads alone until the UI thread takes it.
        Thread load = new Thread(tab[0]::structList);
        load.start();
        load.join();
        assertSame(quote[0], tab[0].codeToQuote.get(code));
    }

    /** From the app's start, the futures page as the market page's futures row opens it, once the futures' months are in. */
    private static View openFutures() throws Exception {
        MainActivity main = Screens.startApp();
        AppUtil.pendingTitle = "Futures";
        AppUtil.startCommonAct(11);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        Screens.await(() -> LibUiUtils.getFutureMap() != null && LibUiUtils.getFutureMap().containsKey("HSI"), 10);
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof FutureMainFragment) return f.getView();
        return null;
    }

    /** The records tab's top row, Previous day: the contract's previous trading day, HSI1's previous close (25430 in quotes.csv). */
    @Test
    public void recordsTabShowsThePreviousDayOfTheContract() throws Exception {
        View futures = openFutures();
        TabLayout tabs = futures.findViewById(ViewIds.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        View content = futures.findViewById(ViewIds.future_content);
        Screens.await(() -> content.findViewById(ViewIds.list) != null && ((ViewGroup) content.findViewById(ViewIds.list)).getChildCount() > 0
                && !Screens.text(((ViewGroup) content.findViewById(ViewIds.list)).getChildAt(0), ViewIds.high).isEmpty(), 10);
        View preDay = ((ViewGroup) content.findViewById(ViewIds.list)).getChildAt(0);
        assertEquals("25430", Screens.text(preDay, ViewIds.last).replace(",", ""));
        double high = Double.parseDouble(Screens.text(preDay, ViewIds.high).replace(",", ""));
        double low = Double.parseDouble(Screens.text(preDay, ViewIds.low).replace(",", ""));
        assertTrue(low <= 25430 && 25430 <= high);
        assertFalse(Screens.text(preDay, ViewIds.chg).isEmpty() || Screens.text(preDay, ViewIds.prem).isEmpty() || Screens.text(preDay, ViewIds.vol).isEmpty());
    }

    /** Runs after the test above (the names' order): the trade login's quote login grants the depth tab. */
    @Test
    public void whenLoggedInTheDepthTabShowsFiveBidAndAskLevels() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        TradeSession.await(LoginManager::isFutureDepthRight, 20);
        AppUtil.pendingTitle = "Futures";
        AppUtil.startCommonAct(11);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        String code = "HSI." + LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.ofPattern("yyMM"));
        Map<String, PriceLevel> depth = new HashMap<>(), nextDepth = new HashMap<>();
        String next = "HSI." + LocalDate.now(ZoneId.of("Asia/Hong_Kong")).plusMonths(1).format(DateTimeFormatter.ofPattern("yyMM"));
        Screens.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FutureMainFragment) || f.getView() == null) continue;
                TabLayout tabs = f.getView().findViewById(ViewIds.tab_layout);
                if (tabs.getSelectedTabPosition() != 2) tabs.getTabAt(2).select();
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    FutureQuote q = c instanceof FutureDepthFragment ? ((FutureDepthFragment) c).itemMap.get(code) : null;
                    if (q != null && q.getFutureDepthMap() != null) depth.putAll(q.getFutureDepthMap().getMap());
                    FutureQuote n = c instanceof FutureDepthFragment ? ((FutureDepthFragment) c).itemMap.get(next) : null;
                    if (n != null && n.getFutureDepthMap() != null) nextDepth.putAll(n.getFutureDepthMap().getMap());
                }
            }
            return depth.containsKey("4A") && depth.containsKey("4B") && nextDepth.containsKey("0B");
        }, 20);
        // Next month's contract (HSI2 of quotes.csv, bid 25640) opens its own depth.
        assertEquals(25640, Double.parseDouble(nextDepth.get("0B").getBidPrice()), 0);
        // Five levels a side, one index point apart (quotes.csv: HSI1 ask 25599, bid 25597, as they move).
        assertEquals(4, Double.parseDouble(depth.get("4A").getAskPrice()) - Double.parseDouble(depth.get("0A").getAskPrice()), 0);
        assertEquals(4, Double.parseDouble(depth.get("0B").getBidPrice()) - Double.parseDouble(depth.get("4B").getBidPrice()), 0);
    }
}
