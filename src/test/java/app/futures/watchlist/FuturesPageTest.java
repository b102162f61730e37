package app.futures.watchlist;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

/** Job 12: the futures page, opened as the market page's futures row opens it (startCommonAct(11)). */
@RunWith(RobolectricTestRunner.class)
public class FuturesPageTest {

    @Test
    public void quoteTabShowsThisMonthsContractAgainstItsPreviousClose() throws Exception {
        MainActivity main = Screens.startApp();
        AppUtil.pendingTitle = "Futures";
        AppUtil.startCommonAct(11);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        // The quote tab lists the contract months of the first future (HSI, from 108 codes 37/43).
        String code = "HSI." + LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.ofPattern("yyMM"));
        FutureQuote[] quote = new FutureQuote[1];
        Screens.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FutureMainFragment)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof FutureQuoteFragment) quote[0] = (FutureQuote) ((FutureQuoteFragment) c).codeToQuote.get(code);
                }
            }
            return quote[0] != null && quote[0].getNominal() != null && !quote[0].getNominal().isEmpty();
        }, 10);
        // quotes.csv: HSI1 (this month's contract) closed at 25430 the day before.
        double last = Double.parseDouble(quote[0].getNominal().replace(",", ""));
        assertEquals(last - 25430, Double.parseDouble(quote[0].getChg().replace(",", "").replace("+", "")), 0.5);
    }
}
