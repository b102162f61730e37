/*
 * Owns three search-shortcut grids (HK popularity, A-share and US) and fills them from
 * PopularStockCodes requests. The constructor always builds all three adapters.
 * apiRequestAndUpdate always requests the HK list, but requests the A-share and US lists only when
 * their flags are set, so those adapters otherwise stay empty. Each response callback converts its
 * data into the form its adapter takes and calls that adapter's setter, which redraws the grid.
 */
package app.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.talrotia.storage.PorDataStruct;
import app.stock.popular.PopularStockCodes;
import app.stock.popular.StockListResponse;

import java.util.ArrayList;
import java.util.List;

import app.quote.search.QuoteResponseFormatter;

public class PopularityController {

    public PopularityAdapter hkAdapter;
    public RecentSearchAdapter usAdapter;
    public RecentSearchAdapter aShareAdapter;
    private boolean includeAShare, includeUs;
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public PopularityController(boolean includeAShare, boolean includeUs, RecentSearchAdapter.CodeChangeListener listener, int padding, int width) {
        this.includeAShare = includeAShare;
        this.includeUs = includeUs;
        createHkAdapter(listener, padding, width);
        createAShareAdapter(listener, padding, width);
        createUsAdapter(listener, padding, width);
    }

    private void createAShareAdapter(RecentSearchAdapter.CodeChangeListener listener, int padding, int width) {
        aShareAdapter = new RecentSearchAdapter(listener, padding, width);
    }

    private void createHkAdapter(RecentSearchAdapter.CodeChangeListener listener, int padding, int width) {
        hkAdapter = new PopularityAdapter(listener, padding, width);
    }

    private void createUsAdapter(RecentSearchAdapter.CodeChangeListener listener, int padding, int width) {
        usAdapter = new RecentSearchAdapter(listener, padding, width);
    }

    private void onAShareCodesLoaded(List<String> list) {

        // An empty list leaves the adapter's previous data in place.
        if (list.size() > 0) {
            List<PorDataStruct> stocks = new ArrayList<>();

            for (String line : list) {
                // Each line must have the form "code|name". The pipe is escaped because split
                // takes a regex. Lines that do not split into exactly two parts are skipped:
                // "SH.1|Foo" gives code "SH.1" and name "Foo", while "X", "a|" and "a|b|c" are
                // dropped.
                String arr[] = line.split("\\|");
                if (arr.length == 2) {
                    String code = arr[0];
                    String name = arr[1];

                    PorDataStruct stock = new PorDataStruct((code));
                    stock.setName(name);

                    stocks.add(stock);
                }
            }

            aShareAdapter.setData(stocks);
        }
    }

    private void onHkPopularityLoaded(String body) {
        StockListResponse stockListResponse;
        try {
            // An unparseable body becomes null, which drops the HK grid's count to zero and clears
            // it.
            stockListResponse = gson.fromJson(body, StockListResponse.class);
        } catch (Exception ignored) {
            stockListResponse = null;
        }
        hkAdapter.setPopularityListData(stockListResponse);
    }

    private void onUsCodesLoaded(List<String> list) {
        // The formatter turns the raw lines into PorDataStruct items. If it returns null, setData
        // ignores it and the old list stays.
        List<PorDataStruct> stocks = QuoteResponseFormatter.formatResponse(true, list);

        usAdapter.setData(stocks);
    }

    public void apiRequestAndUpdate() {
        requestPopularHkStockCode();
        if (includeAShare) {
            requestPopularAShareStockCode();
        }
        if (includeUs) {
            requestPopularUsStockCode();
        }
    }

    public void requestPopularAShareStockCode() {
        PopularStockCodes.requestPopularAShareStockCode(list -> onAShareCodesLoaded(list));
    }

    public void requestPopularHkStockCode() {
        PopularStockCodes.requestPopularHkStockCode(body -> onHkPopularityLoaded(body));
    }

    public void requestPopularUsStockCode() {
        PopularStockCodes.requestPopularUsStockCode(list -> onUsCodesLoaded(list));
    }
}
