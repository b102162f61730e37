/*
 * Builds and keeps current a market block of two grids of up to three cells: industries whose
 * change in field 153 is zero or above, and industries whose change is below zero. Each cell shows
 * an industry's name, its change and its leading stock. The loading flag, set in initView, picks
 * the path. When it is true, sendRequest opens two sort subscriptions and setReturnData turns
 * their field maps into cell data. When it is false, sendLeadingIndustry(true) fetches the up list
 * and then chains to the down list. Every industry and leading-stock code gets a PorDataStruct in
 * one dataMap that both adapters read; handleQuoteStruct fills it and handleUI, run on the
 * handler, refreshes only the grid whose codes changed.
 */
package app.belrotor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources.StringIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the loading, handler and sortCode fields and the checkCodes method that it inherits
 * from CodeDiffRequest.
 */
public class IndustryPart extends CodeDiffRequest {
    // 153:Industry chg percent
    // 901:Industry Leading Stock (Up)
    // 902:Industry Leading Stock (Down)
    private List upCodes = new ArrayList<>();
    /**
     * upCodes, declared just above, and downCodes hold each grid's industry codes in display
     * order. upStockCodes and downStockCodes hold the leading-stock codes for those industries.
     * stockCodes holds every code that passed through registerStockCode.
     */
    private List downCodes = new ArrayList<>();
    private List upStockCodes = new ArrayList<>();
    private List downStockCodes = new ArrayList<>();
    private List stockCodes = new ArrayList<>();
    /**
     * Maps a code to its PorDataStruct for industries and leading stocks alike, so an industry
     * entry finds its leading stock by looking up its limit_up code in the same map.
     */
    private Map dataMap = new HashMap<>();
    private MyGridView upGrid;
    private MyGridView downGrid;
    private TransTextView upNoData;
    private TransTextView downNoData;
    private IndustryAdapter upAdapter;
    private IndustryAdapter downAdapter;
    private View rootView;
    private View divider;
    private LinearLayout industryLayout;

    /**
     * Used as the row count in every sort request, so each request asks for at most three
     * industries, which matches the three cells the adapter reports.
     */
    private int rowCount = 3;
    /**
     * Both ids start at -1 and are passed back into each new sort request, and removeRequest uses
     * them to cancel both subscriptions.
     */
    public int upRequestId = -1;
    public int downRequestId = -1;
    private String sortUrl;


    /**
     * Draws one grid. It is given a code list and the shared dataMap, and each cell looks up the
     * industry by code and then its leading stock by limit_up.
     */
    class IndustryAdapter extends BaseAdapter {

        private List codes = new ArrayList<>();
        private Map quoteMap = new HashMap<>();

        public IndustryAdapter(List<String> codes, Map<String, Object> quoteMap) {
            this.codes = codes;
            this.quoteMap = quoteMap;
        }

        /**
         * Reports three cells whenever at least one code exists. For example, with two codes
         * position 2 is still drawn and falls into the blank branch in getView.
         */
        @Override
        public int getCount() {
            if (codes.size() == 0) {
                return 0;
            }
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                // The view-holder is built only for a fresh view. A recycled view already carries
                // its holder in its tag.
                view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_item, parent, false);
                holder = new ViewHolder();
                holder.value1 = (TransTextView) view.findViewById(ViewIds.value1);
                holder.value2 = (TransTextView) view.findViewById(ViewIds.value2);
                holder.name = (TextView) view.findViewById(ViewIds.value3);
                holder.chg = (TransTextView) view.findViewById(ViewIds.chg);
                holder.chgPer = (TransTextView) view.findViewById(ViewIds.chg_per);
                holder.container = view.findViewById(ViewIds.layout);
                // Padding scales with both factors: a resize of 1.5 and a scaleFactor of 1 give
                // (int)(1.5 * 10 * 1) = 15 px on each side.
                int padding = (int) (LibUiUtils.getResize() * 10.0F * LibUiUtils.scaleFactor);
                holder.container.setPadding(padding, padding, padding, padding);
                LibUiUtils.reSizeView(holder.name, 0, 20);
                LibUiUtils.reSizeView(holder.value1, 0, 20);
                LibUiUtils.reSizeView(holder.value2, 0, 24);
                LibUiUtils.reSizeView(holder.chg, 0, 20);
                LibUiUtils.reSizeView(holder.chgPer, 0, 20);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // no data
            if (codes.size() == 0 || position >= codes.size()) {
                resetViewHolder(holder);
                view.setOnClickListener(null);
                return view;
            }
            final String code = (String) codes.get(position);
            // The entry exists once registerStockCode has run for the code. Until then the cell is
            // returned as it is.
            final PorDataStruct quote = (PorDataStruct) quoteMap.get(code);
            if (quote == null) {
                return view;
            }
            // 1.got industry data
            holder.value1.setText(quote.getIep());
            holder.value2.setText(quote.getIev());
            Object[] re = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, quote.getIev());
            // first element is the colour
            holder.value2.setTextColor((Integer) re[0]);
            // 2.got stock leading data
            final PorDataStruct limitQuote = (PorDataStruct) quoteMap.get(quote.getLimit_up());
            // The leading stock is drawn only after its own entry has been registered. Empty
            // change values show "--", and an empty name leaves the previous text in place.
            if (limitQuote != null) {
                if (!StringUtil.isEmpty(limitQuote.getName())) holder.name.setText(limitQuote.getName());
                holder.chg.setText(StringUtil.isEmpty(limitQuote.getChg()) ? "--" : limitQuote.getChg());
                holder.chgPer.setText(StringUtil.isEmpty(limitQuote.getChgPercent()) ? "--" : limitQuote.getChgPercent());
            }
            // A change string that starts with "+" selects descending order and anything else
            // ascending, so "+1.25%" gives "D" and "-0.80%" gives "A".
            final String direction = quote.getIev().startsWith("+") ? "D" : "A";
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The three static AppUtil fields are written before startCommonAct(21) runs,
                    // so the screen it opens finds the code, title and order already set.
                    AppUtil.sortOrder = direction;
                    AppUtil.pendingCode = code;
                    AppUtil.pendingTitle = quote.getIep();
                    AppUtil.startCommonAct(21);
                }
            });
            return view;
        }

        private void resetViewHolder(ViewHolder holder) {
            holder.value1.setText("");
            holder.value2.setText("");
            holder.name.setText("");
            holder.chg.setText("");
            holder.chgPer.setText("");
        }

        /**
         * Stores a copy, so later edits to the caller's list reach the grid only through another
         * setList call.
         */
        public void setList(List<String> codes) {
            this.codes = new ArrayList(codes);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TransTextView value1;
            TransTextView value2;
            TextView name;
            TransTextView chg;
            TransTextView chgPer;
            LinearLayout container;
        }
    }

    /**
     * Must run before sendRequest, because it creates the grids, no-data labels and adapters that
     * the request callbacks update. The inflated block is appended to the given layout.
     */
    public void initView(LinearLayout linearLayout) {
        // This flag chooses the path for the whole part. True means TCP sort subscriptions handled
        // in setReturnData; false means the one-shot sorted-codes request in
        // sendLeadingIndustry(boolean).
        loading = ConfigurationUtils.isHkQuoteTypeSs();
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_part, null);

        industryLayout = (LinearLayout) rootView.findViewById(ViewIds.industry_ll);
        // The heights add up: 102 for each grid plus 2 for the divider gives 206. The block
        // shrinks to 102 when both sides are empty.
        LibUiUtils.reSizeView(industryLayout, 0, 206);

        divider = rootView.findViewById(ViewIds.div_view);
        LibUiUtils.reSizeView(divider, 0, 2);

        upGrid = (MyGridView) rootView.findViewById(ViewIds.gridview_industry_up);
        downGrid = (MyGridView) rootView.findViewById(ViewIds.gridview_industry_down);
        upNoData = (TransTextView) rootView.findViewById(ViewIds.industry_up_nodata);
        downNoData = (TransTextView) rootView.findViewById(ViewIds.industry_down_nodata);

        LibUiUtils.reSizeView(upGrid, 0, 102);
        LibUiUtils.reSizeView(downGrid, 0, 102);
        LibUiUtils.reSizeView(upNoData, 0, 102);
        LibUiUtils.reSizeView(downNoData, 0, 102);

        // Each adapter starts out holding the same list object as upCodes or downCodes, so
        // in-place edits show after notifyDataSetChanged until setList swaps in a copy. Both
        // adapters read the one dataMap.
        upAdapter = new IndustryAdapter(upCodes, dataMap);
        downAdapter = new IndustryAdapter(downCodes, dataMap);
        upGrid.setAdapter(upAdapter);
        downGrid.setAdapter(downAdapter);
        linearLayout.addView(rootView);
    }

    /**
     * Replaces the leading stock of the given industry with a new stock code and requests its data.
     *
     * @param key
     * @param newSockCode
     * @param codes
     */
    private void replaceLimitUp(String key, String newSockCode, List codes) {
        // Does nothing for an industry without an entry in dataMap, so a leading stock is only
        // attached to a registered industry.
        PorDataStruct queue = (PorDataStruct) dataMap.get(key);
        if (queue == null) {
            return;
        }
        String oldStock = queue.getLimit_up();
        // With a null list only the entry and the subscription change. Otherwise the old leading
        // stock leaves the side list, and its quote subscription is dropped only when sortCode is
        // "2".
        if (codes != null) {
            if (codes.contains(oldStock)) {
                codes.remove(oldStock);
                if (sortCode.equals("2")) {
                    QuoteRequestCodes.removeMarketIndustryStockListCodes(oldStock);
                }
            }
            codes.add(newSockCode);
        }
        queue.setLimit_up(newSockCode);
        // The new stock gets a dataMap entry before it is subscribed, so handleQuoteStruct has a
        // place to store its first quote.
        registerStockCode(newSockCode);
        QuoteRequestCodes.requestMarketIndustryStockListCodes(newSockCode);
    }

    /**
     * Asks once for quotes of the given leading stocks, with the codes sent as one comma-separated
     * string.
     */
    private void requestLeadingQuotes(List codes) {
        RequestApi.requestMarketsendLeadingStock(
            new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleQuoteData(QuoteQueue quoteQueue) {
                    // Parses every struct on the callback thread and collects which sides changed.
                    // UI work is posted to the handler only when something arrived; an empty queue
                    // changes nothing.
                    if (quoteQueue.size() > 0) {
                        final HashMap<String, Object> stuffChange = new HashMap<String, Object>();
                        List<QuoteStruct> queue = quoteQueue.getQueue();
                        for (QuoteStruct struct : queue) {
                            handleQuoteStruct(struct, stuffChange);
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                handleUI(stuffChange);
                            }
                        });
                    }
                }

                @Override
                public void errorResponse() {

                }

                @Override
                public void handleTime(String[] s) {
                    // The handler is read into a local and checked because it is only assigned in
                    // sendRequest. The time strings go to it as the message object.
                    Handler timeHandler = handler;
                    if (timeHandler == null) {
                        return;
                    }
                    timeHandler.sendMessage(Message.obtain(timeHandler, 32141, s));
                }
            }, QuoteUtils.convertToCsvString(codes));
    }

    /**
     * Both steps are idempotent, so registering a code twice leaves a single list entry and keeps
     * the existing PorDataStruct and its data. Empty or null codes are ignored.
     */
    private void registerStockCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!stockCodes.contains(code)) {
            stockCodes.add(code);
        }
        if (!dataMap.containsKey(code)) {
            PorDataStruct queue = new PorDataStruct(code);
            dataMap.put(code, queue);
        }
    }

    /**
     * Drops the cached quotes and the industry lists but keeps upStockCodes and downStockCodes,
     * which removeRequest clears.
     */
    public void clearData() {
        upCodes.clear();
        downCodes.clear();
        dataMap.clear();
        stockCodes.clear();
    }

    /**
     * Cancels both sort subscriptions and the industry and leading-stock code subscriptions, then
     * empties the four side lists. dataMap and stockCodes keep their contents.
     */
    @Override
    public void removeRequest() {
        RequestCommand.removeSortRequestTcp("6", downRequestId, "153");
        RequestCommand.removeSortRequestTcp("6", upRequestId, "153");
        QuoteRequestCodes.removeMarketIndustryCodes(upCodes);
        QuoteRequestCodes.removeMarketIndustryCodes(downCodes);
        QuoteRequestCodes.removeMarketIndustryStockListCodes(upStockCodes);
        QuoteRequestCodes.removeMarketIndustryStockListCodes(downStockCodes);
        upCodes.clear();
        downCodes.clear();
        upStockCodes.clear();
        downStockCodes.clear();

    }

    /**
     * Requests the top rowCount industries for one side and fills that grid. pos true is the
     * rising side (153>=0, descending, leading stock in 901); false is the falling side (153<0,
     * ascending, 902).
     */
    public void sendLeadingIndustry(final boolean pos) {
        sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url, "content_dl");
        final List codes = pos ? upCodes : downCodes;
        final List stockList = pos ? upStockCodes : downStockCodes;
        final TransTextView noData = pos ? upNoData : downNoData;
        final IndustryAdapter adapter = pos ? upAdapter : downAdapter;
        final MyGridView grid = pos ? upGrid : downGrid;
        // Example: for pos true this sends filter "153>=0" with fields "153,901" and order "D", so
        // the largest gains come first.
        String filter = pos ? "153>=0" : "153<0";
        String fieldStr = "153," + (pos ? "901" : "902");
        RequestCommand.send4SortedCodes(new RequestCommand.SortedCodesCallback() {

            @Override
            public void errorResponse() {

            }

            @Override
            public void handleCodes(List<String> code, HashMap<String, Object> map) {
                // The side's list object is refilled in place rather than replaced, because the
                // adapter may still hold this same list.
                codes.clear();
                codes.addAll(code);
                stockList.clear();
                for (String sCode : (List<String>) codes) {
                    registerCode(IndustryPart.this, sCode);
                    // registerCode has just created an entry for any non-empty code, so this
                    // lookup finds it.
                    PorDataStruct quote = (PorDataStruct) getDataMap(IndustryPart.this).get(sCode);
                    HashMap quoteMap = (HashMap) map.get(sCode);
                    quote.setIep(StockCodeCache.getIndustryName(0, quote.getCode(), SettingLibHelper.globalLan));
                    // The name is set from the industry cache for every code, but the change and
                    // the leading stock are only set when the row carries field 153.
                    if (quoteMap.containsKey("153")) {
                        quote.setIev(quoteMap.get("153") == null ? "" : StringUtil.formatRoundNumber(quoteMap.get("153"), 2, true) + "%");
                        String stockCode = null;
                        if (quoteMap.containsKey("901")) {
                            stockCode = QuoteUtils.getStringFromMap(quoteMap, "901");
                        }
                        // When a row carries both 901 and 902, the 902 value is the one kept
                        // because it is read last.
                        if (quoteMap.containsKey("902")) {
                            stockCode = QuoteUtils.getStringFromMap(quoteMap, "902");
                        }
                        // The code is added even when empty, which keeps stockList one entry per
                        // industry that carried 153. Only a non-empty code becomes limit_up and
                        // gets an entry.
                        stockList.add(stockCode);
                        if (!TextUtils.isEmpty(stockCode)) {
                            quote.setLimit_up(stockCode);
                            registerCode(IndustryPart.this, stockCode);
                        }
                    }
                }
                // Redraws industry names and changes at once. Leading-stock name and change fill
                // in later, when requestLeadingQuotes returns.
                adapter.notifyDataSetChanged();
                if (codes.size() > 0) {
                    grid.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    LibUiUtils.reSizeView(getIndustryLayout(IndustryPart.this), 0, 206);
                    getDivider(IndustryPart.this).setVisibility(View.VISIBLE);
                    if (stockList.size() > 0) {
                        requestQuotes(IndustryPart.this, stockList);
                    }
                    // These checks look at both lists, so during the up pass the down list still
                    // holds whatever the previous round left in it.
                    if (getUpCodes(IndustryPart.this).size() == 0) {
                        getUpNoData(IndustryPart.this).setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_market_hk_industry_upnodata));
                        getUpNoData(IndustryPart.this).setVisibility(View.VISIBLE);
                    }
                    if (getDownCodes(IndustryPart.this).size() == 0) {
                        getDownNoData(IndustryPart.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    grid.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    // The divider is hidden and the block is shrunk to one 102 row only when both
                    // sides are empty. The up label then shows the general no-data text and the
                    // down label is hidden.
                    if (getUpCodes(IndustryPart.this).size() == 0 && getDownCodes(IndustryPart.this).size() == 0) {
                        getDivider(IndustryPart.this).setVisibility(View.GONE);
                        LibUiUtils.reSizeView(getIndustryLayout(IndustryPart.this), 0, 102);
                        getUpNoData(IndustryPart.this).setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_nodata));
                        getDownNoData(IndustryPart.this).setVisibility(View.GONE);
                    }
                }
                // The down request is sent only from inside the up callback, so the two sides are
                // always fetched one after the other, up first.
                if (pos) {
                    sendLeadingIndustry(false);
                }
            }

        }, sortUrl, "6", "7", "153", pos ? "D" : "A", 0, rowCount, fieldStr, filter, true);

    }

    /**
     * These static helpers give the anonymous callbacks access to private fields and methods of a
     * given instance. Each one returns the field or forwards the call unchanged.
     */
    static View getDivider(IndustryPart industryPart) {
        return industryPart.divider;
    }

    static List getStockCodes(IndustryPart industryPart) {
        return industryPart.stockCodes;
    }

    static List getDownCodes(IndustryPart industryPart) {
        return industryPart.downCodes;
    }

    static List getUpCodes(IndustryPart industryPart) {
        return industryPart.upCodes;

    }

    static Map getDataMap(IndustryPart industryPart) {
        return industryPart.dataMap;

    }

    static TransTextView getDownNoData(IndustryPart industryPart) {
        return industryPart.downNoData;
    }

    static LinearLayout getIndustryLayout(IndustryPart industryPart) {
        return industryPart.industryLayout;
    }

    static TransTextView getUpNoData(IndustryPart industryPart) {
        return industryPart.upNoData;
    }

    static int getRowCount(IndustryPart industryPart) {
        return industryPart.rowCount;
    }

    static void requestQuotes(IndustryPart industryPart, List stockList) {
        industryPart.requestLeadingQuotes(stockList);
    }

    static void registerCode(IndustryPart industryPart, String sCode) {
        industryPart.registerStockCode(sCode);
    }

    /**
     * Set by handleQuoteStruct on the data thread and cleared by handleUI on the handler, so a
     * side is redrawn once per batch that touched it.
     */
    public boolean upChanged = false;
    public boolean downChanged = false;

    /**
     * Stores data only for codes already in dataMap, through setReturnData. A code in either of a
     * side's lists marks that side as changed; the map values are null because only the keys
     * matter.
     */
    public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> stuffChange) {
        String code = struct.getCode();
        Map<String, Object> map = struct.getFieldValueMap();
        if (code != null && !"".equals(code)) {
            PorDataStruct queue = (PorDataStruct) dataMap.get(code);
            if (queue != null) {
                setReturnData(code, queue, map);
            }
        }
        if (upCodes.contains(code) || upStockCodes.contains(code)) {
            stuffChange.put("up", null);
            upChanged = true;
        }
        if (downCodes.contains(code) || downStockCodes.contains(code)) {
            stuffChange.put("down", null);
            downChanged = true;
        }
    }

    /**
     * A side is refreshed only when both its marker is in this batch and its flag is still set,
     * and the flag is cleared after the redraw.
     */
    public void handleUI(HashMap<String, Object> stuffChange) {
        if (stuffChange.containsKey("up") && upChanged) {
            upAdapter.notifyDataSetChanged();
            upChanged = false;
        }
        if (stuffChange.containsKey("down") && downChanged) {
            downAdapter.notifyDataSetChanged();
            downChanged = false;
        }
    }

    /**
     * Stores the handler and tag for later callbacks. Without "77" in codeSet the same branch runs
     * only after request81 calls checkData; otherwise it runs at once.
     */
    @Override
    public void sendRequest(int startIndex, Handler handler, final String tag, final boolean isSwip) {
        // Must come first: the request callbacks and the (boolean, List) overload all post through
        // this handler.
        this.handler = handler;
        this.sortCode = tag;
        if (!LibUiUtils.codeSet.contains("77")) {
            RequestApi.request81(new Quote108Helper.DataChecker() {
                @Override
                public void checkData() {
                    if (loading) {
                        if (!isSwip) {
                            downRequestId = RequestCommand.sendSortRequestTcp("6", downRequestId, tag, "7", "153", "D", 0, getRowCount(IndustryPart.this), "", "153>=0", "");
                            upRequestId = RequestCommand.sendSortRequestTcp("6", upRequestId, tag, "7", "153", "A", 0, getRowCount(IndustryPart.this), "", "153<0", "");
                        }
                    } else {
                        getStockCodes(IndustryPart.this).clear();
                        sendLeadingIndustry(true);
                    }
                }
            }, "77");
            return;
        }
        // A swipe refresh in subscription mode sends nothing and keeps the existing subscriptions.
        // The one-shot path always refetches, starting with the up side.
        if (loading) {
            if (!isSwip) {
                downRequestId = RequestCommand.sendSortRequestTcp("6", downRequestId, tag, "7", "153", "D", 0, rowCount, "", "153>=0", "");
                upRequestId = RequestCommand.sendSortRequestTcp("6", upRequestId, tag, "7", "153", "A", 0, rowCount, "", "153<0", "");
            }
        } else {
            stockCodes.clear();
            sendLeadingIndustry(true);
        }
    }

    /**
     * Fills one entry from a pushed field map. Industry fields are handled only in subscription
     * mode, while leading-stock fields are handled in both modes.
     */
    public void setReturnData(String key, PorDataStruct data, Map<String, Object> map) {
        String stockCode = null;
        List codes = null;
        // An up industry takes its leading stock from 901 and a down industry from 902. If that
        // field is missing, stockCode stays null and the current leading stock is kept.
        if (loading) {
            if (upCodes.contains(key) || downCodes.contains(key)) {
                data.setIep(StockCodeCache.getIndustryName(0, data.getCode(), SettingLibHelper.globalLan));
                if (map.containsKey("153")) {
                    data.setIev(map.get("153") == null ? "" : StringUtil.formatRoundNumber(map.get("153"), 2, true) + "%");
                    if (upCodes.contains(key)) {
                        if (map.containsKey("901")) {
                            stockCode = QuoteUtils.getStringFromMap(map, "901");
                            codes = upStockCodes;
                        }
                    } else if (downCodes.contains(key)) {
                        if (map.containsKey("902")) {
                            stockCode = QuoteUtils.getStringFromMap(map, "902");
                            codes = downStockCodes;
                        }
                    }
                    if (!TextUtils.isEmpty(stockCode)) {
                        replaceLimitUp(key, stockCode, codes);
                    }
                }
            }

        }
        // Name is built from fields 2, 3 and 4, change percent from 36 and change from 40. A field
        // absent from this push leaves the earlier value in place.
        if (upStockCodes.contains(key) || downStockCodes.contains(key)) {
            if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
                data.setName(LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
            }
            if (map.containsKey("36")) {
                data.setChgPercent(StringUtil.formatChgPer(map.get("36"), 2, true, false));
            }
            if (map.containsKey("40")) {
                data.setChg(StringUtil.formateChg(map.get("40"), 3, true));
            }
        }
    }

    /**
     * Sets one side from a code list that is already sorted. It updates the lists and
     * subscriptions on the caller's thread and the views on the handler.
     */
    public void sendLeadingIndustry(final boolean pos, List<String> codeList) {
        final List codes = pos ? upCodes : downCodes;
        final List stockList = pos ? upStockCodes : downStockCodes;
        final View noData = pos ? upNoData : downNoData;
        final IndustryAdapter adapter = pos ? upAdapter : downAdapter;
        final MyGridView grid = pos ? upGrid : downGrid;
        // The previous codes are copied before the list is refilled, so the code-sorting step
        // below can compare the old list against the new one.
        final List oldCodes = new ArrayList<String>();
        oldCodes.addAll(codes);
        codes.clear();
        codes.addAll(codeList);
        for (String code : (List<String>) codes) {
            registerStockCode(code);
        }
        final List currentCodes = codes;
        // The views are touched only inside this post. By the time it runs, the side list already
        // holds the new codes.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Gives the adapter its own copy of the side list at the moment the post runs.
                adapter.setList(currentCodes);
                noData.setVisibility(View.GONE);
                if (currentCodes.size() == 0) {
                    grid.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    if (getUpCodes(IndustryPart.this).size() == 0 && getDownCodes(IndustryPart.this).size() == 0) {
                        getDivider(IndustryPart.this).setVisibility(View.GONE);
                        LibUiUtils.reSizeView(getIndustryLayout(IndustryPart.this), 0, 102);
                        getUpNoData(IndustryPart.this).setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_nodata));
                        getDownNoData(IndustryPart.this).setVisibility(View.GONE);
                    }
                } else {
                    getUpNoData(IndustryPart.this).setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_market_hk_industry_upnodata));
                    LibUiUtils.reSizeView(getIndustryLayout(IndustryPart.this), 0, 206);
                    grid.setVisibility(View.VISIBLE);
                    getDivider(IndustryPart.this).setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    if (getUpCodes(IndustryPart.this).size() == 0) {
                        getUpNoData(IndustryPart.this).setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_market_hk_industry_upnodata));
                        getUpNoData(IndustryPart.this).setVisibility(View.VISIBLE);
                    }
                    if (getDownCodes(IndustryPart.this).size() == 0) {
                        getDownNoData(IndustryPart.this).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // With sortCode "2", codes in lists[1] lose their leading-stock subscription, their
        // dataMap entry and their industry subscription, and only the codes in lists[0] are newly
        // requested. Any other tag re-requests the whole list.
        if (sortCode.equals("2")) {
            List<String>[] lists = checkCodes(codes, oldCodes);
            for (String removedCode : lists[1]) {
                PorDataStruct queue = (PorDataStruct) dataMap.get(removedCode);
                if (queue != null) {
                    String oldStock = queue.getLimit_up();
                    if (stockList.contains(oldStock)) {
                        stockList.remove(oldStock);
                        QuoteRequestCodes.removeMarketIndustryStockListCodes(oldStock);
                    }
                }
                // The entry is removed even when it was never found, so a removed industry keeps
                // no cached data.
                dataMap.remove(removedCode);
            }
            QuoteRequestCodes.removeMarketIndustryCodes(lists[1]);
            QuoteRequestCodes.requestMarketIndustryCodes(lists[0]);
        } else {
            QuoteRequestCodes.requestMarketIndustryCodes(codes);
        }
    }
}
