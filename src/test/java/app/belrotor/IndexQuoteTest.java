package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/**
 * An index with its constituents: on the market overview the user taps the Hang Seng
 * Index, which opens its quote page (CommonActivity, type 7) with the index quote and the list of
 * its constituent stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexQuoteTest {

    /** The constituent rows {code, last} that the list's adapter builds. */
    static List<String[]> constituents(Activity page) {
        List<String[]> rows = new ArrayList<>();
        ListView list = findList(page.getWindow().getDecorView());
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (!text(row, ViewIds.code).isEmpty()) rows.add(new String[]{text(row, ViewIds.code), text(row, ViewIds.nominal)});
        }
        return rows;
    }

    /** The list under the "Blue chips" title bar. */
    static ListView findList(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hangSengIndexPageShowsItsQuoteAndConstituents() throws Exception {
        MainActivity main = Screens.openMarketTab();
        ViewGroup indexes = main.findViewById(ViewIds.index_ll_index);
        waitFor(() -> indexes.getChildCount() > 0 && !text(indexes.getChildAt(0), ViewIds.nominal).isEmpty(), 10);

        indexes.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("activity_type", -1));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> !text(root, ViewIds.nominal_value).isEmpty() && constituents(page).size() == 8, 15);
        // The index quote of quotes.csv: change from its previous close 25436.71.
        BigDecimal last = new BigDecimal(text(root, ViewIds.nominal_value));
        BigDecimal change = last.subtract(new BigDecimal("25436.71"));
        BigDecimal percent = change.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal("25436.71"), 3, RoundingMode.HALF_UP)
                .setScale(2, RoundingMode.HALF_UP);
        String sign = change.signum() > 0 ? "+" : "";
        assertEquals(sign + change.setScale(3).toPlainString() + "(" + sign + percent.toPlainString() + "%)", text(root, ViewIds.change_per));
        assertEquals("25436.71", text(root, ViewIds.colse_value));
        // Its constituents: the HK stocks of quotes.csv, in the page's first order (code, descending).
        List<String[]> rows = constituents(page);
        List<String> codes = new ArrayList<>();
        for (String[] row : rows) codes.add(row[0]);
        assertEquals(List.of("09988", "06888", "03690", "02468", "01299", "00941", "00700", "00005"), codes);
        assertEquals("104.300", rows.get(0)[1]);
        // The bar's third row opens its index too, logged out as here.
        indexes.getChildAt(2).performClick();
        assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("activity_type", -1));
        // The index list (the bar's "more" icon): the whole market's turnover row first, then the HSI's, which opens its page.
        Activity from = LibUiUtils.currentActivity;
        main.findViewById(ViewIds.img_index_more).performClick();
        CommonActivity list = Screens.next(from, CommonActivity.class);
        waitFor(() -> findList(list.getWindow().getDecorView()) != null && findList(list.getWindow().getDecorView()).getAdapter().getCount() > 1
                && !text(findList(list.getWindow().getDecorView()).getAdapter().getView(0, null, null), ViewIds.nominal).isEmpty(), 10);
        ListView indexRows = findList(list.getWindow().getDecorView());
        assertEquals("大市成交", text(indexRows.getAdapter().getView(0, null, indexRows), ViewIds.name));
        assertEquals("恒生指数", text(indexRows.getAdapter().getView(1, null, indexRows), ViewIds.name));
        indexRows.getAdapter().getView(1, null, indexRows).performClick();
        assertEquals(7, shadowOf(LibUiUtils.currentActivity).getNextStartedActivity().getIntExtra("activity_type", -1));
    }
}
