/*
 * Shows one US market's ranking list (NASDAQ, NYSE, NYSE-M or ARCA) with three sort tabs, and
 * keeps live quotes for the ranked codes subscribed. initView builds the tabs, and initBtn
 * restores the tab last chosen for that market; each click cancels the old request, rebuilds the
 * sort parameters and sends a new one. When loading is set, results arrive as a sorted stream
 * through handleSortStruct, which diffs the new codes against the old ones and changes
 * subscriptions on a RankRequestThread. Otherwise a one-off code string reaches handleCode, which
 * requests quotes once, and quoteListener merges each update into quoteDataMap before refreshing
 * the adapter.
 */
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
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.market.UsQuoteHelper;
import app.resources3.ArrayIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.UsListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * view of the us special ranks
 *
 */
public class USRankFragment extends CodeDiffRequest {
    private View rootView;
    private MyListView listView;
    public UsListAdapter adapter;
    private LinearLayout noDataView;
    // last selected tab of each market, kept across instances
    public static int nasdaqIndex;
    public static int nyseIndex;
    public static int nyseMarketIndex;
    public static int arcaIndex;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Index into tabs, so it must stay in 0..2; it also picks the sort preset in updateSortParams.
     */
    private int selectedIndex;
    private TransTextView firstTab;
    private TransTextView secondTab;
    private TransTextView thirdTab;

    private String quoteType;
    private int pageSize = 10;
    public List<String> codes = new ArrayList<String>();
    /**
     * Holds one PorDataStruct per displayed code, keyed by code; quote updates for codes without
     * an entry here are dropped.
     */
    public Map<String, PorDataStruct> quoteDataMap = new HashMap<>();
    /**
     * currentCodes and previousCodes are read and written inside synchronized blocks on this
     * fragment, shared between handleSortStruct and RankRequestThread.
     */
    public List<String> currentCodes = new ArrayList<String>();
    public List<String> previousCodes = new ArrayList<String>();

    private String sortOrder = "D";
    private String sortField = "1";
    /**
     * -1 means no sort request is registered; sendRequest stores the id returned for the stream so
     * removeRequest can cancel it.
     */
    public int requestId = -1;
    private String filters = "";
    /**
     * Tab to repaint as unselected on the next applyTabColors; -1 means no tab needs repainting.
     */
    private int lastIndex = -1;

    private String requestUrl;
    private final String ASC_ORDER = "A";
    private final String DESC_ORDER = "D";
    public String extraFilters = "";

    private String marketCode = "US.NASDAQ";
    private List<String> titles = new ArrayList<>();
    private ArrayList<TransTextView> tabs = new ArrayList<>();

    /**
     * Maps a tab index to a sort preset: 0 gives field 36 descending filtered to 36>0, 1 gives
     * field 36 ascending filtered to 36<0, and 2 gives field 38 descending with the default
     * filters.
     */
    private void updateSortParams(int selected) {
        noDataView.setVisibility(View.GONE);
        filters = "";
        quoteType = ConfigurationUtils.isUSQuoteTypeRT()?"content":"content_dl";
        // Any other index leaves filters empty and keeps the previous sortField and sortOrder.
        switch (selected) {
            case 0:
                sortField = "36";
                sortOrder = DESC_ORDER;
                filters = UsQuoteHelper.getFilters("36>0");
                break;
            case 1:
                sortField = "36";
                sortOrder = ASC_ORDER;
                filters = UsQuoteHelper.getFilters("36<0");
                break;
            case 2:
                sortField = "38";
                sortOrder = DESC_ORDER;
                filters = UsQuoteHelper.getFilters();
                break;
        }

        // The URL depends only on quoteType, so it is rebuilt on every call in case that
        // configuration changed.
        requestUrl = String.format(ApiUrls.usCommonSortPath, quoteType);
    }

    /**
     * Repaints only the previous and the newly selected tab; other tabs keep whatever look they
     * already have.
     */
    private void applyTabColors() {

        if (lastIndex != -1 && lastIndex != selectedIndex) {
            LibUiUtils.setBackgroundDrawable(tabs.get(lastIndex), unselectedBackground);
            tabs.get(lastIndex).setTextColor(unselectedTextColor);
        }

        LibUiUtils.setBackgroundDrawable(tabs.get(selectedIndex), selectedBackground);
        tabs.get(selectedIndex).setTextColor(selectedTextColor);

    }

    /**
     * Receives quote pushes for codes requested in handleCode and refreshes the list at most once
     * per batch.
     */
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
     * Handles the one-off code list, a comma-separated string, that the non-streaming request
     * returns. It replaces the displayed codes and, if any exist, rebuilds quoteDataMap before
     * asking for their quotes.
     */
    public void handleCode(String codeDatas) {
        codes.clear();
        codes.addAll(QuoteUtils.convertStringToList(codeDatas, ","));
        adapter.setList(codes);

        if (codes.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            structureDataForSort(codes);
            RequestApi.requestUSStock(quoteListener, QuoteUtils.convertToCsvString(codes));
        }
    }

    /**
     * Merges a quote only when the code is still displayed and already has a map entry, then sets
     * streaming so the next refreshAdapter redraws.
     */
    public void handleQuoteStruct(QuoteStruct data, HashMap<String, Object> map) {
        String code = data.getCode();
        Map<String, Object> fieldValueMap = data.getFieldValueMap();

        if (code != null && !"".equals(code) && codes.contains(code)) {
            PorDataStruct dataStruct = quoteDataMap.get(code);
            if (dataStruct != null) {
                setReturnData(code, dataStruct, fieldValueMap);
                streaming = true;
            }
        }
    }

    public void setReturnData(String code, PorDataStruct dataStruct, Map<String, Object> fieldValueMap) {
        UsQuoteHelper.setReturnCodeData(code, dataStruct, fieldValueMap);
    }

    /**
     * Redraws on the handler's thread only if some struct changed since the last refresh, then
     * clears the flag.
     */
    public void refreshAdapter() {
        if (streaming) {
            handler.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            streaming = false;
        }
    }

    /**
     * Changes quote subscriptions away from the caller's thread, holding the fragment's monitor so
     * currentCodes and previousCodes are not changed halfway.
     */
    public class RankRequestThread extends Thread {
        @Override
        public void run() {
            super.run();

            synchronized (USRankFragment.this) {
                // For sort code "2", only the difference is applied: the second list from
                // checkCodes is unsubscribed and the first is subscribed.
                if (sortCode.equals("2")) {
                    List<String>[] finalCurrent2Pre = checkCodes(currentCodes, previousCodes);
                    removeMarketUSRank(finalCurrent2Pre[1]);
                    requestMarketUSRank(finalCurrent2Pre[0]);
                    previousCodes.clear();
                    previousCodes.addAll(currentCodes);
                } else {

                    // Other sort codes subscribe every current code without unsubscribing the
                    // previous set first.
                    requestMarketUSRank(currentCodes);
                    previousCodes.clear();
                    previousCodes.addAll(currentCodes);
                }
            }
        }
    }

    public void removeMarketUSRank(List<String> currentCode) {
        QuoteRequestCodes.removeUSListStockCodeData(currentCode);
    }

    /**
     * Only the streaming mode has anything to cancel. It drops the sort request and unsubscribes
     * every code subscribed so far, so a later diff starts from an empty previous set.
     */
    @Override
    public void removeRequest() {
        if (loading) {
            RequestCommand.removeSortRequestTcp("22", requestId, sortField, true);
            requestId = -1;
            removeMarketUSRank(previousCodes);
            previousCodes.clear();
        }
    }

    public void requestMarketUSRank(List<String> currentCodes) {
        QuoteRequestCodes.requestUSListStockCodeData(currentCodes);
    }

    /**
     * send related request
     */
    @Override
    public void sendRequest(int requestCode, Handler handler, String type, boolean isFirst) {
        // Keeps the handler for later UI posts. In streaming mode it registers a sort request, but
        // only when isFirst is false. Otherwise it asks for the sorted codes once over requestUrl.
        this.handler = handler;
        sortCode = type;
        if (loading) {
            if (!isFirst)
                requestId = RequestCommand.sendSortRequestTcp("22", requestId, sortCode, marketCode, sortField, sortOrder, 0, pageSize, "", filters, "", true);
        } else {
            RequestCommand.send4SortedCodes(handler, requestCode, requestUrl, "22", marketCode, sortField, sortOrder, 0, pageSize, "", filters);
        }

    }

    public void initView(LinearLayout fragMain, final int initialIndex) {
        unselectedTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_inactive_txt);
        selectedTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_active_txt);
        selectedBackground = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_select_bg);
        unselectedBackground = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_unselect_bg);

        // Decides once per view whether this fragment uses the streaming sort request or the
        // one-off request.
        loading = ConfigurationUtils.isUSQuoteTypeSs();

        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_us_ranklist_part, null);

        firstTab = rootView.findViewById(ViewIds.button1);
        secondTab = rootView.findViewById(ViewIds.button2);
        thirdTab = rootView.findViewById(ViewIds.button3);
        // Cleared first so that calling initView again keeps the list at exactly three tabs.
        tabs.clear();
        tabs.add(firstTab);
        tabs.add(secondTab);
        tabs.add(thirdTab);
        noDataView = rootView.findViewById(ViewIds.nodata);
        listView = rootView.findViewById(ViewIds.listview_stock);
        adapter = new UsListAdapter(codes, (Map) quoteDataMap);
        listView.setAdapter(adapter);

        titles = Arrays.asList(LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_us_rank_title_array));
        // Runs before any click listener exists. With lastIndex still -1, only the restored tab is
        // painted as selected.
        initBtn(initialIndex);
        // The title array may have at most three entries, because each entry is matched to a tab
        // by position.
        for (int i = 0; i < titles.size(); i++) {
            final int tabIndex = i;
            tabs.get(i).setVisibility(View.VISIBLE);
            tabs.get(i).setText(titles.get(i));

            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the old request is cancelled with the old sortField, and
                    // lastIndex is saved before selectedIndex changes, so applyTabColors can
                    // unhighlight the old tab.
                    removeRequest();
                    setLastIndex(selectedIndex);
                    selectedIndex = tabIndex;
                    applyTabColors();
                    updateSortParams(selectedIndex);
                    // initialIndex picks both the static slot that remembers the tab for this
                    // market and the request code sent with the new request.
                    switch (initialIndex) {
                        case 0:
                            nasdaqIndex = selectedIndex;
                            sendRequest(100002, handler, sortCode, false);
                            break;
                        case 1:
                            nyseIndex = selectedIndex;
                            sendRequest(100003, handler, sortCode, false);
                            break;
                        case 2:
                            nyseMarketIndex = selectedIndex;
                            sendRequest(100004, handler, sortCode, false);
                            break;
                        case 3:
                            arcaIndex = selectedIndex;
                            sendRequest(100005, handler, sortCode, false);
                            break;
                    }

                }
            });
        }
        fragMain.addView(rootView);
        listView.setFocusable(false);
    }

    /**
     * Restores the remembered tab and sets the market code for initialIndex 0 to 3; any other
     * value keeps the NASDAQ default and the current selectedIndex.
     */
    public void initBtn(int initialIndex) {
        switch (initialIndex) {
            case 0:
                selectedIndex = nasdaqIndex;
                marketCode = "US.NASDAQ";
                break;
            case 1:
                selectedIndex = nyseIndex;
                marketCode = "US.NYSE";
                break;
            case 2:
                selectedIndex = nyseMarketIndex;
                marketCode = "US.NYSE-M";
                break;
            case 3:
                selectedIndex = arcaIndex;
                marketCode = "US.ARCA";
                break;
        }
        applyTabColors();
        updateSortParams(selectedIndex);
    }

    /**
     * Updates quoteDataMap in place so that codes kept between two rankings keep their quote data.
     * For example, previous [A, B] and current [B, C] add an empty struct for C, remove A and
     * leave B untouched.
     */
    public void structureData(List<String> current_list, List<String> pre_list) {

        if (quoteDataMap == null)
            return;

        if (current_list == null || current_list.size() == 0) {
            quoteDataMap.clear();
        } else {
            // With no previous list there is nothing to keep, so the map is rebuilt from scratch.
            if (pre_list.size() == 0) {
                quoteDataMap.clear();
                for (int i = 0; i < current_list.size(); i++) {
                    String cd = current_list.get(i);
                    PorDataStruct dataStruct = new PorDataStruct(cd);
                    quoteDataMap.put(cd, dataStruct);
                }
            } else {
                for (int j = 0; j < current_list.size(); j++) {
                    String cd1 = current_list.get(j);
                    if (!pre_list.contains(cd1)) {
                        PorDataStruct dataStruct = new PorDataStruct(cd1);
                        quoteDataMap.put(cd1, dataStruct);
                    }
                }

                for (int i = 0; i < pre_list.size(); i++) {
                    String cd2 = pre_list.get(i);
                    if (!current_list.contains(cd2)) {
                        quoteDataMap.remove(cd2);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the map fully with empty structs; on a null or empty list it returns early and
     * leaves the old entries.
     */
    public void structureDataForSort(List<String> codes) {
        if (codes == null || codes.size() == 0)
            return;

        if (quoteDataMap != null) {
            quoteDataMap.clear();
        }

        for (int i = 0; i < codes.size(); i++) {
            String cd = codes.get(i);
            PorDataStruct dataStruct = new PorDataStruct(cd);

            quoteDataMap.put(cd, dataStruct);
        }

    }

    public void setLastIndex(int index) {
        lastIndex = index;
    }

    /**
     * Handles each sorted result in streaming mode, possibly off the UI thread, so every view
     * change goes through the handler last passed to sendRequest.
     */
    public void handleSortStruct(QuoteMessage data, HashMap<String, Object> map) {
        // Snapshot of the old codes, taken before codes is overwritten, so structureData can tell
        // kept codes from new ones.
        List<String> pre_list = new ArrayList<String>();
        if (codes != null) {
            pre_list.addAll(codes);
            codes.clear();
            if (data.getList() != null) {
                codes.addAll(data.getList());
            }
        }

        structureData(data.getList(), pre_list);

        if (adapter != null) {
            handler.post(new Runnable() {
                public void run() {
                    adapter.setList(codes);
                }
            });
        }

        if (codes.size() == 0) {
            handler.post(new Runnable() {
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                }
            });

            // An empty ranking unsubscribes everything and clears both lists, so the next
            // non-empty result is treated as entirely new.
            synchronized (this) {
                if (currentCodes.size() > 0) {
                    removeMarketUSRank(currentCodes);
                    currentCodes.clear();
                    previousCodes.clear();
                }
            }
        } else {
            handler.post(new Runnable() {
                public void run() {
                    noDataView.setVisibility(View.GONE);
                }
            });
            // currentCodes is replaced under the lock, and the thread started below reads it to
            // adjust subscriptions.
            synchronized (this) {
                currentCodes.clear();
                currentCodes.addAll(codes);
            }

            //reset quote request
            new RankRequestThread().start();
        }
    }
}
