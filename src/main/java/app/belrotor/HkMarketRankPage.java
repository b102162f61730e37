package app.belrotor;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.quote.model.QuoteMessage;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.ArrayIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchlistAdapter3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * view of the HK stock, warrant or CBBC ranks on the HK market page (board 0, 1 or 2): a row of
 * ranking tabs, the same rankings as the full rank page, over the first codes of the chosen one.
 */
public class HkMarketRankPage extends CodeDiffRequest {
    private View rootView;
    private MyListView listView;
    public WatchlistAdapter3 adapter;
    private LinearLayout noDataView;
    // last selected tab of each board, kept across instances and shared with the full rank page
    public static int savedIndexStock;
    public static int savedIndexWarrant;
    public static int savedIndexCbbc;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedIndex;
    private int board;

    private int pageSize = 10;
    public List<String> codes = new ArrayList<String>();
    public Map<String, Object> quoteDataMap = new HashMap<>();
    public List<String> currentCodes = new ArrayList<String>();
    public List<String> previousCodes = new ArrayList<String>();

    private String sortOrder = "D";
    private String sortField = "235";
    public int requestId = -1;
    private String filters = "";
    private int lastIndex = -1;
    private String requestUrl;
    private final String ASC_ORDER = "A";
    private final String DESC_ORDER = "D";

    // sort category of the board: "1" stocks, "3" warrants, "2" CBBCs
    private String marketCode = "1";
    private List<String> titles = new ArrayList<>();
    private ArrayList<TransTextView> tabs = new ArrayList<>();
    private final int[] tabIds = {ViewIds.button1, ViewIds.button2, ViewIds.button3, ViewIds.button4,
            ViewIds.button5, ViewIds.button6, ViewIds.button7};

    /**
     * The rankings are those of the full rank page: 0 gainers (36 descending, positive only), 1
     * losers (36 ascending, negative only), 2 field 235, 3 turnover (38), 4 short selling (78), 5
     * field 95 and 6 field 96, all descending. Rankings 4 to 6 of the stock board use delayed data.
     */
    private void updateSortParams(int selected) {
        noDataView.setVisibility(View.GONE);
        filters = "";
        switch (selected) {
            case 0:
                sortField = "36";
                sortOrder = DESC_ORDER;
                filters = "36>0";
                break;
            case 1:
                sortField = "36";
                sortOrder = ASC_ORDER;
                filters = "36<0";
                break;
            case 2:
                sortField = "235";
                sortOrder = DESC_ORDER;
                break;
            case 3:
                sortField = "38";
                sortOrder = DESC_ORDER;
                break;
            case 4:
                sortField = "78";
                sortOrder = DESC_ORDER;
                break;
            case 5:
                sortField = "95";
                sortOrder = DESC_ORDER;
                break;
            case 6:
                sortField = "96";
                sortOrder = DESC_ORDER;
                break;
        }
        requestUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, isDelayed() ? "content_dl" : "content");
        if (adapter != null) {
            // The short-sell ranking of the stock board has its own row type.
            adapter.setType(board == 0 && selected == 4 ? 3 : board);
        }
    }

    private boolean isDelayed() {
        return board == 0 && selectedIndex >= 4;
    }

    private void applyTabColors() {
        // Only the previous tab is reset, not all tabs.
        if (lastIndex != -1 && lastIndex != selectedIndex && lastIndex < tabs.size()) {
            LibUiUtils.setBackgroundDrawable(tabs.get(lastIndex), unselectedBackground);
            tabs.get(lastIndex).setTextColor(unselectedTextColor);
        }
        if (selectedIndex < tabs.size()) {
            LibUiUtils.setBackgroundDrawable(tabs.get(selectedIndex), selectedBackground);
            tabs.get(selectedIndex).setTextColor(selectedTextColor);
        }
    }

    RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleQuoteData(QuoteQueue quoteQueue) {
            if (quoteQueue.size() > 0) {
                for (QuoteStruct struct : quoteQueue.getQueue()) {
                    handleQuoteStruct(struct, null);
                }
                refreshAdapter();
            }
        }

        @Override
        public void errorResponse() {
        }

        @Override
        public void handleTime(String[] strings) {
        }
    };

    /**
     * Polled mode: the sorted codes arrive as one comma-separated string; their quotes are then
     * requested once.
     */
    public void handleCode(String codeDatas) {
        codes.clear();
        codes.addAll(QuoteUtils.convertStringToList(codeDatas, ","));
        adapter.setList(codes);
        if (codes.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            structureDataForSort(codes);
            String csv = QuoteUtils.convertToCsvString(codes);
            if (isDelayed()) {
                RequestApi.requestMarketHKStockUnexpandDL(quoteListener, csv);
            } else {
                RequestApi.requestMarketHKStockUnexpand(quoteListener, csv);
            }
        }
    }

    public void handleQuoteStruct(QuoteStruct data, HashMap<String, Object> map) {
        String code = data.getCode();
        Map<String, Object> fieldValueMap = data.getFieldValueMap();
        // Updates for codes outside the current list are dropped; the streaming flag marks that a
        // row changed.
        if (code != null && !"".equals(code) && codes.contains(code)) {
            PorDataStruct dataStruct = (PorDataStruct) quoteDataMap.get(code);
            if (dataStruct != null) {
                setReturnData(code, dataStruct, fieldValueMap);
                streaming = true;
            }
        }
    }

    /**
     * Common fields first, then the parser of the board (the short-sell one for that ranking).
     */
    public void setReturnData(String code, PorDataStruct dataStruct, Map<String, Object> fieldValueMap) {
        app.market.QuoteUtils.setReturnCodeData(code, dataStruct, fieldValueMap);
        switch (board) {
            case 0:
                if (selectedIndex == 4) {
                    app.market.QuoteUtils.setReturnCodeDataShortSell(code, dataStruct, fieldValueMap);
                } else {
                    app.market.QuoteUtils.setReturnCodeDataHK(code, dataStruct, fieldValueMap);
                }
                break;
            case 1:
                app.market.QuoteUtils.setReturnCodeDataWarrant(code, dataStruct, fieldValueMap);
                break;
            case 2:
                app.market.QuoteUtils.setReturnCodeDataCbbc(code, dataStruct, fieldValueMap);
                break;
        }
    }

    public void refreshAdapter() {
        if (streaming && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            streaming = false;
        }
    }

    /**
     * Posts the redraw message only when a row changed since the last one.
     */
    public void sendMessage(int what) {
        if (streaming && handler != null) {
            handler.sendEmptyMessage(what);
            streaming = false;
        }
    }

    public class RankRequestThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The code lists are read and changed under the page's lock, which a newer sorted list
            // and removeRequest also take.
            synchronized (HkMarketRankPage.this) {
                // With sort code "2" only the difference is sent; any other code re-requests the
                // whole current list.
                if ("2".equals(sortCode)) {
                    List<String>[] finalCurrent2Pre = checkCodes(currentCodes, previousCodes);
                    removeMarketHKRank(finalCurrent2Pre[1]);
                    requestMarketHKRank(finalCurrent2Pre[0]);
                } else {
                    requestMarketHKRank(currentCodes);
                }
                previousCodes.clear();
                previousCodes.addAll(currentCodes);
            }
        }
    }

    public void removeMarketHKRank(List<String> curQuotes) {
        switch (board) {
            case 0:
                if (selectedIndex != 4) {
                    QuoteRequestCodes.removeMarketHKRankStock(curQuotes);
                } else {
                    QuoteRequestCodes.removeMarketHKRankShortSell(curQuotes);
                }
                break;
            case 1:
                QuoteRequestCodes.removeMarketHKRankShortWar(curQuotes);
                break;
            case 2:
                QuoteRequestCodes.removeMarketHKRankShortCbbc(curQuotes);
                break;
        }
    }

    public void requestMarketHKRank(List<String> subCodes) {
        switch (board) {
            case 0:
                if (selectedIndex != 4) {
                    QuoteRequestCodes.requestMarketHKRankStock(subCodes);
                } else {
                    QuoteRequestCodes.requestMarketHKRankShortSell(subCodes);
                }
                break;
            case 1:
                QuoteRequestCodes.requestMarketHKRankWar(subCodes);
                break;
            case 2:
                QuoteRequestCodes.requestMarketHKRankCbbc(subCodes);
                break;
        }
    }

    @Override
    public synchronized void removeRequest() {
        // Only streaming mode holds a sort subscription and quote subscriptions.
        if (loading) {
            RequestCommand.removeSortRequestTcp("6", requestId, sortField);
            requestId = -1;
            removeMarketHKRank(previousCodes);
            previousCodes.clear();
        }
    }

    /**
     * Streaming mode opens the sort subscription (not on the first call, which only records the
     * handler and sort code); polled mode fetches the sorted codes, answered with requestCode.
     */
    @Override
    public void sendRequest(int requestCode, Handler handler, String type, boolean isFirst) {
        this.handler = handler;
        sortCode = type;
        if (loading) {
            if (!isFirst)
                requestId = RequestCommand.sendSortRequestTcp("6", requestId, sortCode, marketCode, sortField, sortOrder, 0, pageSize, "", filters, "");
        } else {
            RequestCommand.send4SortedCodes(handler, requestCode, requestUrl, "6", marketCode, sortField, sortOrder, 0, pageSize, "", filters);
        }
    }

    public void initView(LinearLayout fragMain, final int board) {
        unselectedTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_inactive_txt);
        selectedTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_active_txt);
        selectedBackground = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_select_bg);
        unselectedBackground = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_unselect_bg);

        // Streaming or polled requests are decided once, for the life of the view.
        loading = ConfigurationUtils.isHkQuoteTypeSs();

        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_list_part, null);
        noDataView = rootView.findViewById(ViewIds.nodata);
        listView = rootView.findViewById(ViewIds.listview_stock);
        adapter = new WatchlistAdapter3(codes, quoteDataMap, null);
        listView.setAdapter(adapter);

        titles = Arrays.asList(LibUiUtils.resources.getStringArray(board == 0
                ? ArrayIds.com_talrotia_market_rank_title_array : ArrayIds.com_talrotia_market_rank_title_array2));
        tabs.clear();
        for (int i = 0; i < tabIds.length; i++) {
            TransTextView tab = rootView.findViewById(tabIds[i]);
            if (i >= titles.size()) {
                tab.setVisibility(View.GONE);
                continue;
            }
            tabs.add(tab);
        }
        initBtn(board);
        for (int i = 0; i < tabs.size(); i++) {
            final int tabIndex = i;
            tabs.get(i).setVisibility(View.VISIBLE);
            tabs.get(i).setText(titles.get(i));
            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old subscription goes before the sort parameters change, because it is
                    // removed with the current sortField.
                    removeRequest();
                    setLastIndex(selectedIndex);
                    selectedIndex = tabIndex;
                    applyTabColors();
                    updateSortParams(selectedIndex);
                    // The chosen tab is kept for the board, so the next instance and the full
                    // rank page open on it; the request codes match the page's handleCode cases.
                    switch (board) {
                        case 0:
                            savedIndexStock = selectedIndex;
                            sendRequest(32137, handler, sortCode, false);
                            break;
                        case 1:
                            savedIndexWarrant = selectedIndex;
                            sendRequest(32138, handler, sortCode, false);
                            break;
                        case 2:
                            savedIndexCbbc = selectedIndex;
                            sendRequest(32139, handler, sortCode, false);
                            break;
                    }
                }
            });
        }
        fragMain.addView(rootView);
        listView.setFocusable(false);
    }

    /**
     * Restores the remembered tab of the board and its sort category; the tab is painted and the
     * sort parameters built before any request is sent.
     */
    public void initBtn(int board) {
        this.board = board;
        switch (board) {
            case 0:
                selectedIndex = savedIndexStock;
                marketCode = "1";
                break;
            case 1:
                selectedIndex = savedIndexWarrant;
                marketCode = "3";
                break;
            case 2:
                selectedIndex = savedIndexCbbc;
                marketCode = "2";
                break;
        }
        if (selectedIndex >= tabs.size()) {
            selectedIndex = 0;
        }
        applyTabColors();
        updateSortParams(selectedIndex);
    }

    public void structureData(List<String> current_list, List<String> pre_list) {
        if (current_list == null || current_list.size() == 0) {
            quoteDataMap.clear();
            return;
        }
        // Codes already present keep their received quote fields; new codes get a fresh entry
        // and codes that dropped out are removed.
        for (String cd : current_list) {
            if (!pre_list.contains(cd) || !quoteDataMap.containsKey(cd)) {
                quoteDataMap.put(cd, new PorDataStruct(cd));
            }
        }
        for (String cd : pre_list) {
            if (!current_list.contains(cd)) {
                quoteDataMap.remove(cd);
            }
        }
    }

    public void structureDataForSort(List<String> codes) {
        if (codes == null || codes.size() == 0)
            return;
        quoteDataMap.clear();
        for (String cd : codes) {
            quoteDataMap.put(cd, new PorDataStruct(cd));
        }
    }

    public void setLastIndex(int index) {
        lastIndex = index;
    }

    /**
     * Streaming mode: a new sorted list for this board's subscription.
     */
    public void handleSortStruct(QuoteMessage data, HashMap<String, Object> map) {
        List<String> pre_list = new ArrayList<String>(codes);
        codes.clear();
        if (data.getList() != null) {
            codes.addAll(data.getList());
        }
        structureData(data.getList(), pre_list);

        // The adapter and the no-data view are changed on the handler's thread.
        final List<String> shown = new ArrayList<String>(codes);
        handler.post(new Runnable() {
            public void run() {
                adapter.setList(shown);
                noDataView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        synchronized (this) {
            if (codes.size() == 0) {
                // An empty result still releases the codes subscribed for the previous list.
                if (currentCodes.size() > 0) {
                    removeMarketHKRank(currentCodes);
                    currentCodes.clear();
                    previousCodes.clear();
                }
            } else {
                currentCodes.clear();
                currentCodes.addAll(codes);
                new RankRequestThread().start();
            }
        }
    }
}
