/*
 * Shows US industries ranked by field 153, each row paired with one leading stock. The list is
 * descending with filter 153>=0 when the type argument is "up", and ascending with 153<0
 * otherwise. In streaming mode a sort request is sent, and replies with the matching sequence
 * number reach applySortResult, which subscribes the codes; pushed quotes then pass through
 * handleQuoteStruct, setReturnData and handleUI. Otherwise requestSortedCodes fetches the ranked
 * codes once and fills the rows, subscribeLeadingStocks asks for the leading stocks' quotes, and
 * handler message 2 redraws. Industry and leading-stock records share the inherited resultMap,
 * which the adapter reads, and codes enter it through registerCode.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.quote.model.QuoteMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewAlmost;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.StreamingListFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * comon industry fragment
 */
public class USIndustryFragment extends StreamingListFragment {
    /**
     * stockCodes holds industry codes in display order, and limitUpCodes holds leading-stock
     * codes. After the first setList the adapter holds stockCodes itself, so in-place changes show
     * on the next redraw.
     */
    private List stockCodes = new ArrayList<String>(), limitUpCodes = new ArrayList<String>();
    private IndustryAdapter adapter;
    private View noDataView;
    private MyListViewAlmost listView4;
    private MyScrollView scrollView;
    private String sortType = "";
    /**
     * Row count asked for in each sort request, always starting from offset 0.
     */
    private int pageSize = 1000;
    /**
     * Built in onCreateView from the path template; only the non-streaming fetch uses it.
     */
    private String requestKey;
    private View rootView;

    /**
     * The type string becomes sortType in onCreate. Only "up" selects the rising list, so any
     * other value, or none at all, shows the falling one.
     */
    public static final USIndustryFragment newInstance(String type) {
        USIndustryFragment f = new USIndustryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }

    private void initViews() {
        initPullToRefresh(rootView);
        noDataView = rootView.findViewById(ViewIds.industry_up_nodata);
        listView4 = (MyListViewAlmost) rootView.findViewById(ViewIds.industry_up);
        // The adapter starts with a copy of the still-empty code list; setList later hands it the
        // live list.
        adapter = new IndustryAdapter(stockCodes, resultMap);
        listView4.setAdapter(adapter);
        listView4.setFocusable(false);
        listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = (String) stockCodes.get(position);
                PorDataStruct porData = (PorDataStruct) resultMap.get(code);
                if (porData != null) {
                    // The clicked row's sign sets the order of the next screen: a change starting
                    // with "+" gives "D", anything else gives "A". The code and industry name go
                    // into AppUtil statics before startCommonAct(64) is called.
                    AppUtil.sortOrder = porData.getIev().startsWith("+") ? "D" : "A";
                    AppUtil.pendingCode = code;
                    AppUtil.pendingTitle = porData.getIep();
                    AppUtil.startCommonAct(64);
                }
            }

        });
        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollView);
        // The scroll view gets the swipe layout only when pull-to-refresh is enabled.
        if (swipe.getPullable()) {
            scrollView.setSwipe(swipe);
        }
        timeView = (TransTextView) rootView.findViewById(ViewIds.time);
        tagLayout = (LinearLayout) rootView.findViewById(ViewIds.tag_ll);
        updownLayout = (LinearLayout) rootView.findViewById(ViewIds.updown_ll);
        updownText = (TransTextView) rootView.findViewById(ViewIds.tv_updown);
        updownSubText = (TransTextView) rootView.findViewById(ViewIds.tv_updown2);
        // The header captions follow sortType in the same way the request filter does.
        if ("up".equals(sortType)) {
            updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per_short));
            updownSubText.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upstock));
        } else {
            updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_dashboard_decrease));
            updownSubText.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_downstock));
        }
        final MyScrollView.OnScrollListener onScrollListener = new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Pins the up/down header. While the scroll offset is above tagLayout's top, the
                // header stays at that top; past it, the header is laid out at the offset and so
                // stays at the top of the visible area. For example, with tagLayout at 300, offset
                // 120 places it at 300 and offset 450 places it at 450.
                scrollY = Math.max(scrollY, tagLayout.getTop());
                updownLayout.layout(0, scrollY, updownLayout.getWidth(), updownLayout.getHeight() + scrollY);
            }
        };
        scrollView.setOnScrollListener(onScrollListener);
        // A layout pass can reset the header's position, so the pin is applied again after each
        // pass using the current offset.
        rootView.findViewById(ViewIds.main_ll).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollListener.onScroll(scrollView.getScrollY());
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_industry_hk, container, false);
        initRight(ConfigurationUtils.isUSQuoteTypeSs());
        // The content segment of the request path depends on the US quote type: real-time uses
        // "content", anything else uses "content_dl".
        String contentKey = ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl";
        initViews();
        requestKey = String.format(ApiUrls.usCommonIndustrySortPath, contentKey);
        return createView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortType = bundle.getString("type");
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void sendRequest(boolean sendRequestRealTime) {
        // In streaming mode only a non-real-time call sends anything: the trade status request and
        // the sort request. The non-streaming path clears the registered codes first, so only
        // codes from the new reply are tracked.
        if (isStreaming) {
            if (!sendRequestRealTime) {
                QuoteRequestCodes.requestUSTradeStatus();
                if ("up".equals(sortType)) {
                    sendSortRequest("6", "18", "153", "D", 0, pageSize, "", UsQuoteHelper.getFilters("153>=0"), "", true);
                } else {
                    sendSortRequest("6", "18", "153", "A", 0, pageSize, "", UsQuoteHelper.getFilters("153<0"), "", true);
                }
            }

        } else {
            UsQuoteHelper.sendTradeStatus(mHandler);
            codes.clear();
            if ("up".equals(sortType)) {
                requestSortedCodes(true);
            } else {
                requestSortedCodes(false);
            }
        }
    }

    private void requestSortedCodes(final boolean isUp) {
        // The fields are copied into finals for the callback, which writes into these same list
        // objects.
        final List stocks = this.stockCodes, limitUps = this.limitUpCodes;
        final View noDataView = this.noDataView;
        final IndustryAdapter adapter = this.adapter;
        String filterCode = "153" + (isUp ? ">=0" : "<0");
        String filter = UsQuoteHelper.getFilters(filterCode);
        RequestCommand.send4SortedCodes(new RequestCommand.SortedCodesCallback() {

            @Override
            public void handleCodes(List<String> sortCodes, HashMap<String, Object> leadResultMap) {
                // The reply replaces the list in place. Each code is registered before its record
                // is read, so resultMap holds a record for every non-empty code.
                stocks.clear();
                stocks.addAll(sortCodes);
                limitUps.clear();
                for (String code : (List<String>) stocks) {
                    registerCode(code);
                    PorDataStruct porData = (PorDataStruct) resultMap.get(code);
                    HashMap<String, Object> result = (HashMap<String, Object>) leadResultMap.get(code);
                    porData.setIep(StockCodeCache.getIndustryNameUS(code));
                    // Only codes whose result carries field 153 get a change value and a
                    // leading-stock entry. The value is formatted by formatRoundNumber with two
                    // digits and "%" appended, and a null value becomes an empty string.
                    if (result.containsKey("153")) {
                        porData.setIev((result.get("153") == null) ? "" : (StringUtil.formatRoundNumber(result.get("153"), 2, true) + "%"));
                        // The leading stock comes from field 901 on the rising list and 902 on the
                        // falling one. Its code, even if null, is still added to limitUps, but
                        // only a non-empty code is stored on the record and registered.
                        String obtKey = isUp ? "901" : "902";
                        String limitUp = result.containsKey(obtKey)
                                ? QuoteUtils.getStringFromMap(result, obtKey)
                                : null;
                        limitUps.add(limitUp);
                        if (!TextUtils.isEmpty(limitUp)) {
                            porData.setLimit_up(limitUp);
                            registerCode(limitUp);
                        }
                    }
                }
                // With no rows, the no-data view shows and message 2 is sent at once to stop
                // loading. With rows, setList redraws them, and the leading-stock request follows
                // only when limitUps has entries.
                if (stocks.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    if (limitUps.size() > 0) {
                        subscribeLeadingStocks(limitUps);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(2);
                }
                adapter.setList(stocks);
            }

            @Override
            public void errorResponse() {
                // A failed fetch still sends message 2, which ends loading and pull-to-refresh.
                mHandler.sendEmptyMessage(2);
            }

        }, requestKey, "6", "18", "153", isUp ? "D" : "A", 0, pageSize, "", filter, true);
    }

    // Requests quotes for the leading stocks of the listed industries.
    private void subscribeLeadingStocks(List leadingCodes) {
        // The leading-stock codes are sent as one comma-separated string.
        RequestApi.requestMarketUSsendLeadingStock(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void errorResponse() {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void handleQuoteData(QuoteQueue queue) {
                // Only quotes for registered codes that already have a record are applied. A batch
                // with at least one applied quote sends a single message 2 afterwards.
                if (queue.size() > 0) {
                    for (QuoteStruct quote : queue.getQueue()) {
                        String code = quote.getCode();
                        Map<String, Object> fieldValueMap = quote.getFieldValueMap();
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct porData = (PorDataStruct) resultMap.get(code);
                            if (porData != null) {
                                setReturnData(code, porData, fieldValueMap);
                                isNeedRefresh = true;
                            }
                        }
                    }
                }
                if (isNeedRefresh) {
                    isNeedRefresh = false;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void handleTime(String[] times) {
                // The times are passed on in a handler message for the inherited handling.
                mHandler.sendMessage(Message.obtain(mHandler, 7859631, times));
            }
        }, QuoteUtils.convertToCsvString(leadingCodes));
    }

    /**
     * Calling this twice with the same code adds nothing twice, and an empty or null code is
     * ignored, so callers may pass a missing leading-stock code.
     */
    private void registerCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!codes.contains(code)) {
            codes.add(code);
        }
        if (!resultMap.containsKey(code)) {
            resultMap.put(code, new PorDataStruct(code));
        }
    }


    private TransTextView updownText, updownSubText;
    public TransTextView timeView;
    private LinearLayout tagLayout, updownLayout;

    @Override
    public void _refreshUI(Message msg) {
        // Message 11113 passes the streaming flag to UsQuoteHelper.handUSRemark. Message 2 hides
        // loading, ends an active pull-to-refresh and redraws the rows.
        switch (msg.what) {
            case 11113: {
                UsQuoteHelper.handUSRemark(isStreaming);
                break;
            }
            case 2:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    compeleteRefresh();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Returns true only when it had to scroll back to the top, and then also drops the
        // subscriptions when the update type is SS. If the view is already at the top, it does
        // nothing and returns false.
        if (scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
            if (SettingLibHelper.updateType == SettingLibHelper.SS) {
                removeRequest();
            }
            return true;
        }
        return false;
    }

    @Override
    public void handleSortStruct(QuoteMessage companyQuote, HashMap<String, Object> map) {
        // A reply whose sequence number differs from the current sort request is dropped, so an
        // older sort cannot overwrite the list.
        if (sortSeqNo == companyQuote.getSeqNo()) {
            applySortResult(companyQuote.getList());
        }
    }

    @Override
    public void removeRequest() {
        // The sort request and both subscriptions are removed first; the lists are cleared only
        // after their codes have been passed to the removal calls.
        RequestCommand.removeSortRequestTcp("6", sortSeqNo, "153", true);
        QuoteRequestCodes.removeMarketUSIndustryCodes(stockCodes);
        QuoteRequestCodes.removeMarketUSIndustryStockListCodes(limitUpCodes);
        stockCodes.clear();
        limitUpCodes.clear();
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> map) {
        super.handleQuoteStruct(quote, map);
        final String code = quote.getCode();
        // A quote for a listed industry or a leading stock adds the "updown" key. Its value is
        // null, but handleUI tests the key with containsKey, so a redraw still happens.
        if (stockCodes.contains(code) || limitUpCodes.contains(code)) {
            map.put("updown", null);
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        if (map.containsKey("updown")) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applySortResult(List sortCodes) {
        final List stocks = this.stockCodes, limitUps = this.limitUpCodes;
        final View noDataView = this.noDataView;
        final IndustryAdapter adapter = this.adapter;
        // The previous list is copied before the in-place replace because checkCodes is given both
        // the old and the new list.
        List oldStocks = new ArrayList<String>();
        oldStocks.addAll(stocks);
        stocks.clear();
        stocks.addAll(sortCodes);
        for (String code : (List<String>) stocks) {
            registerCode(code);
        }
        // Visibility and list changes are posted to mHandler; the code registration above happens
        // at once.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stocks.size() == 0) {
                    setLoadingVisibility(false);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                adapter.setList(stocks);
            }
        });
        // Under command type "2", subscriptions change step by step. Each code in arrays[1] loses
        // its record, its leading stock is unsubscribed and removed from limitUps, and those codes
        // are unsubscribed while arrays[0] is subscribed. Any other command type subscribes the
        // whole new list.
        if (commandType.equals("2")) {
            List<String>[] arrays = checkCodes(stocks, oldStocks);
            for (String code : arrays[1]) {
                PorDataStruct porData = (PorDataStruct) resultMap.get(code);
                if (porData != null) {
                    String limitUp = porData.getLimit_up();
                    if (limitUps.contains(limitUp)) {
                        limitUps.remove(limitUp);
                        QuoteRequestCodes.removeMarketUSIndustryStockListCodes(limitUp);
                    }
                }
                resultMap.remove(code);
            }
            QuoteRequestCodes.removeMarketUSIndustryCodes(arrays[1]);
            QuoteRequestCodes.requestMarketUSIndustryCodes(arrays[0]);

        } else {
            QuoteRequestCodes.requestMarketUSIndustryCodes(stocks);

        }
    }

    /**
     * Points an industry at a new leading stock. The old one is removed from limitUps and
     * unsubscribed only under command type "2"; the new one is appended, registered and
     * subscribed. A code without a record is ignored.
     */
    private void replaceLimitUpCode(String code, String newLimitUp, List limitUps) {
        PorDataStruct porData = (PorDataStruct) resultMap.get(code);
        if (porData != null) {
            String oldLimitUp = porData.getLimit_up();
            if (limitUps != null) {
                if (limitUps.contains(oldLimitUp)) {
                    limitUps.remove(oldLimitUp);
                    if (commandType.equals("2")) {
                        QuoteRequestCodes.removeMarketUSIndustryStockListCodes(oldLimitUp);
                    }
                }
                limitUps.add(newLimitUp);
            }
            porData.setLimit_up(newLimitUp);
            registerCode(newLimitUp);
            QuoteRequestCodes.requestMarketUSIndustryStockListCodes(newLimitUp);
        }
    }

    /**
     * Rows are keyed by code. Each position's code is looked up in the shared resultMap, and its
     * leading stock is found in the same map by the record's limit-up code.
     */
    public static class IndustryAdapter extends BaseAdapter {
        private List items;
        private Map resultMap;

        public IndustryAdapter(List<String> items, Map<String, Object> resultMap) {
            // The constructor copies the given list, while setList keeps the passed list itself.
            this.items = new ArrayList(items);
            this.resultMap = resultMap;
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_listitem, parent, false);
                // The row height is 45 scaled by getResize and scaleFactor, then truncated. For
                // example, 1.5 and 2.0 give 135 pixels.
                convertView.getLayoutParams().height = (int) (LibUiUtils.getResize() * 45.0F * LibUiUtils.scaleFactor);
                holder = new ViewHolder();
                holder.nameView = (TransTextView) convertView.findViewById(ViewIds.stock_name);
                holder.changeView = (TransTextView) convertView.findViewById(ViewIds.stock_percent);
                holder.leadNameView = (TransTextView) convertView.findViewById(ViewIds.lead_name);
                holder.leadChangeView = (TransTextView) convertView.findViewById(ViewIds.lead_percent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String code = (String) items.get(position);
            PorDataStruct porData = (PorDataStruct) resultMap.get(code);
            if (porData == null) return convertView;
            holder.nameView.setText(porData.getIep());
            holder.changeView.setText(porData.getIev());
            // The text colour is the first element of the array returned for the change text.
            Object[] colour = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, porData.getIev());
            holder.changeView.setTextColor((Integer) colour[0]);
            boolean isUp = porData.getIev().startsWith("+");
            PorDataStruct leadingPorData = (PorDataStruct) resultMap.get(porData.getLimit_up());
            // The leading-stock cells are filled only once that stock's name has arrived. Until
            // then they are left empty.
            if (leadingPorData != null && !TextUtils.isEmpty(leadingPorData.getName())) {
                holder.leadNameView.setText(leadingPorData.getName());
                holder.leadChangeView.setText(leadingPorData.getChgPercent());
                colour = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, leadingPorData.getChgPercent());
                holder.leadChangeView.setTextColor((Integer) colour[0]);
            } else {
                holder.leadNameView.setText("");
                holder.leadChangeView.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TransTextView nameView, changeView, leadNameView, leadChangeView;
        }

        /**
         * Replaces the list reference and redraws. USIndustryFragment passes its own stockCodes,
         * so later in-place changes appear on the next notify.
         */
        public void setList(List<String> listDatas) {
            this.items = listDatas;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void setReturnData(String code, PorDataStruct porData, Map<String, Object> resultMap) {
        // Industry codes and leading-stock codes take separate branches, and a code on both lists
        // takes only the industry branch.
        if (stockCodes.contains(code)) {
            porData.setIep(StockCodeCache.getIndustryNameUS(porData.getCode()));
            // As in the non-streaming fetch, field 153 gives the change with two digits and "%".
            // The leading stock comes from 901 on the rising list or 902 on the falling one, and a
            // missing or empty code keeps the current one.
            if (resultMap.containsKey("153")) {
                porData.setIev((resultMap.get("153") == null) ? "" : (StringUtil.formatRoundNumber(resultMap.get("153"), 2, true) + "%"));
                boolean isUp = "up".equals(sortType);
                String limitUp = null;
                List limitUps = null;
                if (stockCodes.contains(code)) {
                    limitUps = limitUpCodes;
                    if (isUp) {
                        limitUp = resultMap.containsKey("901")
                                ? QuoteUtils.getStringFromMap(resultMap, "901")
                                : null;
                    } else {
                        limitUp = resultMap.containsKey("902")
                                ? QuoteUtils.getStringFromMap(resultMap, "902")
                                : null;
                    }
                }
                if (!TextUtils.isEmpty(limitUp)) {
                    replaceLimitUpCode(code, limitUp, limitUps);
                }
            }
        } else if (limitUpCodes.contains(code)) {
            // Leading-stock quotes supply the name from field 4 and the change percentage from
            // field 36, each only when that field is present.
            if (resultMap.containsKey("4")) {
                porData.setName(LibUiUtils.processCodeName(null, null, resultMap.get("4")));
            }
            if (resultMap.containsKey("36")) {
                porData.setChgPercent(StringUtil.formatChgPer(resultMap.get("36"), 2, true));
            }
        }
    }
}
