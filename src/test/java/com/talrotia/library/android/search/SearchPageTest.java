package com.talrotia.library.android.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.resources3.ViewIds;
import app.search.PopularityAdapter;

/** The stock search, opened from a quote page's search icon as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    @Test
    public void searchPageOffersThePopularHkStocks() throws Exception {
        MainActivity main = Screens.startApp();
        QuoteUtils.InitQuoteData(Arrays.asList("700"), "700");
        AppUtil.startCommonAct(1);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        page.findViewById(ViewIds.search).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        PopularityAdapter[] popular = new PopularityAdapter[1];
        Screens.await(() -> {
            popular[0] = find(search.getWindow().getDecorView());
            return popular[0] != null && popular[0].getCount() > 0;
        }, 10);
        // The stand-in ranks quotes.csv's eight HK stocks by turnover: 00700, 09988, 03690, ...
        assertEquals(8, popular[0].getCount());
        View first = popular[0].getView(0, null, new GridView(search));
        assertEquals(LibUiUtils.processCodeName("騰訊控股", "腾讯控股", "TENCENT"), Screens.text(first, ViewIds.name));
        View third = popular[0].getView(2, null, new GridView(search));
        assertEquals(LibUiUtils.processCodeName("美團-W", "美团-W", "MEITUAN-W"), Screens.text(third, ViewIds.name));
    }

    private static PopularityAdapter find(View view) {
        if (view instanceof GridView) {
            ListAdapter adapter = ((GridView) view).getAdapter();
            if (adapter instanceof PopularityAdapter) return (PopularityAdapter) adapter;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PopularityAdapter found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
