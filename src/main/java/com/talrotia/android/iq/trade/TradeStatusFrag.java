/*
 * Shows the user's order book as a scrollable table and lets the user filter, sort, modify and
 * cancel orders, in either a basic or an algo variant. A gateway request fills allOrders, and
 * applyStatusFilter copies the rows that match the selected status tab into displayedOrders.
 * sendSortRequest then sorts that list in place, and two lookups replace stock names in both
 * lists. Both adapters are built over the same displayedOrders list, so switching variant only
 * swaps the row renderer. Every load path ends by posting handler message 100003, which _refreshUI
 * uses to set the empty text, hide the loading state and redraw the list.
 */
package com.talrotia.android.iq.trade;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import app.trade.ui.AlgoOrderAdapter;
import app.trade.ui.ResponseMessages;
import app.trade.ui.TradeUtil;

import app.trade.model.OrderRecord;

import app.trade.sec.SecInfoApi;
import app.trade.sec.SecInfoRequestArgs;

import app.stock.StockListFormatter;
import app.stock.StockSymbol;

import app.session.AlgoOrderBookParams;
import app.session.AlgoOrderBookRequest;
import app.session.CancelAlgoOrderParams;
import app.session.CancelAlgoOrderRequest;
import app.session.CancelOrderParams;
import app.session.CancelOrderRequest;
import app.session.OrderBookParams;
import app.session.OrderBookRequest;

import app.core.TradeLoginManager;

import app.talrotia.url.RequestApi;

import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecInfoResponse;
import com.talrotia.android.iq.trade.api.general.AlgoOrderBookResponse;
import com.talrotia.android.iq.trade.api.general.CancelAlgoOrderResponse;
import com.talrotia.android.iq.trade.api.general.CancelOrderResponse;
import com.talrotia.android.iq.trade.api.general.OrderBookResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import account.AccountHolder;
import account.AccountSelection;

import gateway.ApiRequestCallbacks;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TradeStatusFrag extends SortableTradeFrag {
    protected TradeStatusAdapter basicAdapter;
    private View contentView;
    private View headerView;
    private View fieldView;
    private LayoutInflater inflater;

    private String sessionId;

    private TransTextView emptyView;

    AccountBarView accountBar;

    private LinearLayout filterHeader;
    private int selectedTextColor;
    private int unselectedTextColor;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private TransTextView tabAll;
    private TransTextView tabQueued;
    private TransTextView tabExecuted;
    private TransTextView tabCancelled;
    /**
     * Holds the four filter tabs in the order All, Queued, Executed, Cancelled; an index into this
     * list is the same number stored in statusFilter and tested by applyStatusFilter.
     */
    private ArrayList statusTabs;
    /**
     * The merge colours are plain colour ints applied with setBackgroundColor to the basic/algo
     * tabs, unlike the status tabs, which use Drawables.
     */
    private int mergeSelectedTextColor;
    private int mergeUnselectedTextColor;
    private int mergeSelectedBackground;
    private int mergeUnselectedBackground;

    /**
     * Static, so the chosen filter tab survives view recreation and is shared by every instance;
     * initViews highlights it again through setTitleBG(statusFilter, true). Valid values are 0 to
     * 3.
     */
    public static int statusFilter;

    public enum OrderVariant { BASIC_ORDER, ALGO_ORDER }

    private OrderVariant currentVariant = OrderVariant.BASIC_ORDER;
    private TransTextView basicOrderTab;
    private TransTextView algoOrderTab;
    private View basicHeaderView;
    private View algoHeaderView;
    protected AlgoOrderAdapter algoAdapter;
    /**
     * Filtered and sorted rows that both adapters render. applyStatusFilter clears and refills it
     * in place, so the reference held by the adapters stays the one being shown.
     */
    private ArrayList displayedOrders = new ArrayList();
    /**
     * Full result of the last order book request. The success paths clear or replace it, and some
     * error paths swap in a new empty list so _refreshUI shows errorMessage.
     */
    private ArrayList allOrders = new ArrayList();
    private String errorMessage = "";
    private String cancelErrorMessage = "";
    private String returnCode = "";

    /**
     * Set before the first sort so the list is sorted again once requestStockNames has filled in
     * names, because a name sort depends on them; the name callback clears it after that one
     * re-sort.
     */
    boolean sortPending = false;

    /**
     * Codes checked by startModifyOrderACT and jumpToQuote to send PRE-IPO orders to their own
     * screens.
     */
    ArrayList preIpoStockCodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated on its own and added to the list as a header view in initViews,
        // so the filter tabs scroll with the rows.
        contentView = inflater.inflate(LayoutIds.com_talrotia_trade_status, null);
        headerView = inflater.inflate(LayoutIds.com_talrotia_trade_status_header, null);
        // Read once per view creation; every order book and cancel request below sends this value.
        sessionId = TradeLoginManager.getValue("sessionId");
        this.inflater = inflater;
        initViews();
        return createView(contentView);
    }

    /**
     * Drops the adapters and list so late callbacks find nothing to update (updateLists checks for
     * null). It saves the sort field and order into SortableTradeFrag's static fields, which
     * setupTitleClicks passes back when the view is next built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.codes.clear();
        this.resultMap.clear();
        listView = null;
        basicAdapter = null;
        algoAdapter = null;
        clearListenerForTitle(contentView);
        SortableTradeFrag.lastField = sortField;
        SortableTradeFrag.defaultOrder = sortOrder;
    }

    protected void refreshList() {
        updateLists(displayedOrders);
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // 100003 is the only message every request and sort path in this class posts.
        if(msg.what == 100003) {
            // Chooses the empty-view text. With nothing loaded it shows errorMessage. With orders
            // loaded but all hidden by the filter it shows the RTN00004 text; for example, five
            // queued orders under the Cancelled tab give an empty displayedOrders and that text.
            if(allOrders == null || allOrders.size() == 0) {
                emptyView.setText(errorMessage);
            } else if(displayedOrders.size() == 0) {
                emptyView.setText(AuxiliaryUtil.getString(StringIds.RTN00004));
            }
            emptyView.setVisibility(displayedOrders.size() > 0?View.GONE:View.VISIBLE);
            setLoadingVisibility(false);
            refreshList();
            // isRefreshing is set by refreshOrders, so only a pull-to-refresh gesture is completed
            // here.
            if(isRefreshing) {
                compeleteRefresh();
            }
        }
    }

    @Override
    public void sendRequest(boolean reset) {
        resetState();
        reloadOrders();
    }

    /**
     * Collects the distinct trimmed codes of orders on SZ-A, SHA, HKG and PRE-IPO and sends them
     * as one CSV name request. Each reply line has the form code|name and renames every matching
     * order in both displayedOrders and allOrders. The list is redrawn, and the pending sort runs
     * once.
     */
    private void requestStockNames() {
        codes.clear();
        for (OrderRecord o : (ArrayList<OrderRecord>) allOrders) {
            String stockCode = TradeUtil.trimStockCode(o.getStockCodeWithExchangeCode());
            String exchangeCode = o.getExchangeCode();
            // The contains check keeps each code once even when several orders share a stock.
            if ((exchangeCode.equals("SZ-A") || exchangeCode.equals("SHA") || exchangeCode.equals("HKG") || exchangeCode.equals("PRE-IPO")) && !codes.contains(stockCode))
                codes.add(stockCode);
        }
        RequestApi.requestStockName(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(final List<String> records) {
                // An empty reply changes nothing, and sortPending stays set until a later reply
                // with records arrives.
                if (records.size() > 0) {
                    Iterator iterator = records.iterator();
                    while (iterator.hasNext()) {
                        String record = (String) iterator.next();
                        // The pipe is escaped because split takes a regex. Lines that do not split
                        // into exactly two parts are skipped, and a blank name never overwrites an
                        // existing one.
                        String[] parts = record.split("\\|");
                        if (parts.length == 2) {
                            String stockCode = parts[0];
                            String stockName = parts[1];
                            for (int i = 0; i < displayedOrders.size(); i++) {
                                if (TradeUtil.trimStockCode(((OrderRecord) displayedOrders.get(i)).getStockCodeWithExchangeCode()).equals(stockCode) && !TradeUtil.isEmpty(stockName)) {
                                    ((OrderRecord) displayedOrders.get(i)).setStockName(stockName);
                                }
                            }
                            for (int i = 0; i < allOrders.size(); i++) {
                                if (TradeUtil.trimStockCode(((OrderRecord) allOrders.get(i)).getStockCodeWithExchangeCode()).equals(stockCode) && !TradeUtil.isEmpty(stockName)) {
                                    ((OrderRecord) allOrders.get(i)).setStockName(stockName);
                                }
                            }
                        }
                    }
                    refreshList();
                    // The name sort depends on these names, so the list is sorted again here, and
                    // the flag is cleared so further replies do not trigger another sort.
                    if (sortPending) {
                        sendSortRequest();
                        sortPending = false;
                    }
                }
            }
        }, QuoteUtils.convertToCsvString(codes));
    }

    /**
     * Builds a StockSymbol list only for orders whose exchange GlobalExchangeOption treats as
     * global, and asks SecInfoApi for their names using the current account's authentication code;
     * failures go to ignoreError, which does nothing.
     */
    private void requestSecurityInfo() {
        ArrayList stockArr= new ArrayList<>();
        for (OrderRecord o : (ArrayList<OrderRecord>) allOrders)
            if(GlobalExchangeOption.isGlobalExchange(o.getExchangeCode()))
                stockArr.add(new StockSymbol(o.getExchangeCode(), o.getStockCode()));
        SecInfoApi.getInstance().request(response -> applySecurityNames((EttSecInfoResponse) response),
                error -> ignoreError(error),
                new SecInfoRequestArgs(AccountHolder.getCurrent().getEttAuthenticationCode(), StockListFormatter.createdFormattedStockList(stockArr), null, null));
    }

    /**
     * Indexes the returned securities by "exchangeId.secId" and gives each order with the same
     * "exchangeCode.stockCode" key the name for the current language. For example, exchange E1 and
     * security 100 make the key E1.100. If two securities share a key, the later one wins. Orders
     * with no match keep their current name.
     */
    private void applySecurityNames(EttSecInfoResponse response) {
        List<SecurityInfo> list = response.getSecurities();
        // No securities list means no names change and the list is not redrawn.
        if(list == null) return;
        HashMap<String, SecurityInfo> map = new HashMap<>();
        for(SecurityInfo info : list) {
            StringBuilder key = new StringBuilder();
            key.append(info.getExchangeId()).append(".").append(info.getSecId());
            map.put(key.toString(), info);
        }
        for(OrderRecord order : (ArrayList<OrderRecord>) displayedOrders) {
            StringBuilder key = new StringBuilder();
            key.append(order.getExchangeCode()).append(".").append(order.getStockCode());
            SecurityInfo info = map.get(key.toString());
            if(info == null) continue;
            order.setStockName(info.getNameBasedOnCurrentLanguage());
        }
        for(OrderRecord order : (ArrayList<OrderRecord>) allOrders) {
            StringBuilder key = new StringBuilder();
            key.append(order.getExchangeCode()).append(".").append(order.getStockCode());
            SecurityInfo info = map.get(key.toString());
            if(info == null) continue;
            order.setStockName(info.getNameBasedOnCurrentLanguage());
        }
        refreshList();
    }

    private static void ignoreError(VolleyError error) {}

    /**
     * Maps the clicked title to a comparator sort type, sorts displayedOrders in place and posts
     * the refresh message. Basic and algo titles for the same field, such as code and algo_code,
     * share a sort type. When no title is selected (sortTitleId == -1) and orderArg is "A", the
     * filter is rebuilt, which restores response order, and then reversed. In any other case with
     * no title selected, the list keeps filter order.
     */
    @Override
    public void sendSortRequest() {
        if (sortTitleId == -1) {
            if ("A".equals(orderArg)) {
                applyStatusFilter();
                Collections.reverse(displayedOrders);
            }
        } else if (sortTitleId == ViewIds.buy_sell || sortTitleId == ViewIds.algo_buy_sell) {
            OrderComparator comparator = new OrderComparator(8, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.status) {
            OrderComparator comparator = new OrderComparator(9, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.code) {
            OrderComparator comparator = new OrderComparator(23, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.name) {
            OrderComparator comparator = new OrderComparator(1, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.quantity) {
            OrderComparator comparator = new OrderComparator(16, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.exe_price) {
            OrderComparator comparator = new OrderComparator(2, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.order_type) {
            OrderComparator comparator = new OrderComparator(7, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.trade) {
            OrderComparator comparator = new OrderComparator(17, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.exe_time) {
            OrderComparator comparator = new OrderComparator(12, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_status) {
            OrderComparator comparator = new OrderComparator(24, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_name) {
            OrderComparator comparator = new OrderComparator(1, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_code) {
            OrderComparator comparator = new OrderComparator(23, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_quantity) {
            OrderComparator comparator = new OrderComparator(16, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_exe_price) {
            OrderComparator comparator = new OrderComparator(2, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_update_time) {
            OrderComparator comparator = new OrderComparator(25, sortOrder);
            Collections.sort(displayedOrders, comparator);
        } else if (sortTitleId == ViewIds.algo_exe_time) {
            OrderComparator comparator = new OrderComparator(12, sortOrder);
            Collections.sort(displayedOrders, comparator);
        }
        // Posted on every path, including when nothing was sorted, so the list and empty view
        // always reflect the current displayedOrders.
        mHandler.sendEmptyMessage(100003);
    }

    /**
     * Compares two orders on the field picked by sortType, passing both reference numbers to the
     * base-class helpers along with the values. An unknown sortType compares as equal. Ascending
     * order is used only when sortOrder is exactly "A"; null or any other text gives descending.
     */
    class OrderComparator extends app.core.OrderComparator implements Comparator<OrderRecord> {
        int sortType = 0;
        /**
         * Each comparator has its own formatter, so every sort call parses with a fresh instance;
         * the text must be 14 digits in year, month, day, hour, minute, second order.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        /**
         * Parses a 14-digit timestamp into epoch milliseconds, so times compare numerically. Text
         * that does not match the pattern throws ParseException, which compare catches.
         */
        public Long dateToStamp(String s) throws ParseException {
            Date date = format.parse(s);
            return date.getTime();
        }

        public OrderComparator(int sortType, String sortOrder) {
            super();
            this.sortType = sortType;
            if ("A".equals(sortOrder)) {
                setAsc(true);
            } else {
                setAsc(false);
            }
        }

        @Override
        public int compare(OrderRecord o1, OrderRecord o2) {
            // A null on either side compares as equal instead of failing the sort.
            if (o1 == null || o2 == null)
                return 0;
            String o1ref = o1.getRefNumber();
            String o2ref = o2.getRefNumber();
            switch (sortType) {
                case 8:
                    return compareNameAndRef(o1.getOrderSide(), o2.getOrderSide(), o1ref, o2ref);
                case 9:
                    return compareNameAndRef(o1.getStatus(), o2.getStatus(), o1ref, o2ref);
                case 0:
                    return compareCodeAndRef(o1.getStockCode(), o2.getStockCode(), o1ref, o2ref);
                case 23:
                    return compareCodeAndRef(o1.getStockCodeWithExchangeCode(), o2.getStockCodeWithExchangeCode(), o1ref, o2ref);
                case 1:
                    return compareStringAndRef(o1.getStockName(), o2.getStockName(), o1ref, o2ref);
                case 16:
                    return compareInt(o1.getOrderQty(), o2.getOrderQty(), o1ref, o2ref);
                case 2:
                    return compareDoubleAndRef(o1.getOrderPrice(), o2.getOrderPrice(), o1ref, o2ref);
                case 7:
                    return compareNameAndRef(o1.getQueueType(), o2.getQueueType(), o1ref, o2ref);
                case 17:
                    return compareInt(o1.getExeQty(), o2.getExeQty(), o1ref, o2ref);
                case 12:
                    // If either order time fails to parse, the error is printed and the pair is
                    // ordered by code with exchange instead, so the sort still completes.
                    try {
                        return compareLongAndRef(dateToStamp(o1.getOrderDatetime()),dateToStamp(o2.getOrderDatetime()), o1ref, o2ref);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return compareCodeAndRef(o1.getStockCodeWithExchangeCode(), o2.getStockCodeWithExchangeCode(), o1ref, o2ref);
                case 10:
                    return compareName(o1.getRefNumber(),o2.getRefNumber());
                case 22:
                    return compareName(o1.getRefNumberWithExchangeCode(),o2.getRefNumberWithExchangeCode());
                case 24:
                    // Algo rows compare on the status's API argument text, not on its display
                    // text.
                    return compareNameAndRef(o1.getAlgoOrderStatus().getApiArgument(), o2.getAlgoOrderStatus().getApiArgument(), o1ref, o2ref);
                case 25:
                    // Unlike case 12, a parse failure here falls through to return 0, so those two
                    // orders count as equal.
                    try {
                        return compareLongAndRef(dateToStamp(o1.getAlgoOrderUpdateDateTime()),dateToStamp(o2.getAlgoOrderUpdateDateTime()), o1ref, o2ref);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return 0;
        }
    }

    /**
     * Stores the position into the static statusFilter and paints the tab at that index selected
     * and every other tab unselected. With isInit true only the styles change, because initViews
     * calls it before any orders exist. Otherwise the list is re-filtered and re-sorted at once
     * from the data already loaded, without a new request. A position outside 0 to 3 leaves all
     * tabs unselected, and the filter then matches nothing.
     */
    public void setTitleBG(int position,boolean isInit){
        statusFilter = position;
        for(int i=0;i<statusTabs.size();i++){
            if(position==i){
                AuxiliaryUtil.setBackgroundDrawable((View) statusTabs.get(position), selectedBackground);
                ((TransTextView) statusTabs.get(position)).setTextColor(selectedTextColor);
            }else{
                AuxiliaryUtil.setBackgroundDrawable((View) statusTabs.get(i), unselectedBackground);
                ((TransTextView) statusTabs.get(i)).setTextColor(unselectedTextColor);
            }
        }
        if(!isInit) {
            applyStatusFilter();
            sendSortRequest();
        }
    }

    private void resetState() {
    }

    /**
     * Rebuilds displayedOrders in allOrders order. Filter 0 copies everything. Filters 1, 2 and 3
     * keep orders whose status parses to the PENDING, COMPLETE or CANCELLED category. An order
     * whose status DeltaAsiaOrderStatus.fromApiString cannot parse is shown only under All.
     */
    private void applyStatusFilter() {
        displayedOrders.clear();
        if (allOrders == null) return;
        if (statusFilter == 0) {
            displayedOrders.addAll(allOrders);
            return;
        }
        for (Object obj : allOrders) {
            OrderRecord order = (OrderRecord) obj;
            DeltaAsiaOrderStatus parsed = DeltaAsiaOrderStatus.fromApiString(order.getStatus());
            if (parsed == null) continue;
            boolean match;
            switch (statusFilter) {
                case 1:
                    match = DeltaAsiaOrderStatus.OrderStatusCategory.PENDING.equals(parsed.category);
                    break;
                case 2:
                    match = DeltaAsiaOrderStatus.OrderStatusCategory.COMPLETE.equals(parsed.category);
                    break;
                case 3:
                    match = DeltaAsiaOrderStatus.OrderStatusCategory.CANCELLED.equals(parsed.category);
                    break;
                default:
                    match = false;
                    break;
            }
            if (match) displayedOrders.add(order);
        }
    }

    /*
     * Requests the order book for the current order variant
     */

    private void reloadOrders() {
        // Both order book requests run asynchronously; their callbacks fill allOrders and end by
        // sorting or posting message 100003.
        switch (currentVariant) {
            case BASIC_ORDER:
                requestBasicOrders();
                break;
            case ALGO_ORDER:
                requestAlgoOrders();
                break;
        }
    }

    /**
     * Loads the algo order book. Each AlgoOrderItem becomes an OrderRecord through toOrderStruct,
     * which needs a Context. The rows then take the same filter, sort and name-lookup path as
     * basic orders.
     */
    private void requestAlgoOrders() {
        setLoadingVisibility(true);
        AlgoOrderBookRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<AlgoOrderBookResponse>() {
            @Override
            public void onSuccess(AlgoOrderBookResponse response) {
                allOrders.clear();
                codes.clear();
                returnCode = response.getReturnCode();
                Context context = getContext();
                // If the fragment has no Context, it returns after clearing allOrders and codes,
                // without posting the refresh message.
                if (context == null) return;
                java.util.List items = response.getAlgoOrders();
                for (Object obj : items) {
                    AlgoOrderBookResponse.AlgoOrderItem algo = (AlgoOrderBookResponse.AlgoOrderItem) obj;
                    allOrders.add(algo.toOrderStruct(context));
                }
                applyStatusFilter();
                if (allOrders.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004));
                    errorMessage = sb.toString();
                    mHandler.sendEmptyMessage(100003);
                } else {
                    // Sorts now with the names in the response, then requests names; sortPending
                    // makes the name callback sort once more.
                    sortPending = true;
                    sendSortRequest();
                    requestStockNames();
                    requestSecurityInfo();
                }
            }
            @Override
            public void onError(AlgoOrderBookResponse response, String msg) {
                returnCode = "RTN00001";
                // For RTN00004 the message is set, but allOrders is left as it is, so errorMessage
                // appears only if no orders were already loaded.
                if ("RTN00004".equals(response.getErrorCode())) {
                    errorMessage = AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004).toString();
                    mHandler.sendEmptyMessage(100003);
                } else {
                    // Any other error replaces allOrders with an empty list, so _refreshUI puts
                    // msg in the empty view.
                    allOrders = new ArrayList();
                    errorMessage = msg;
                    mHandler.sendEmptyMessage(100003);
                }
            }
            @Override
            public void onBadServerResponse() {
                returnCode = "RTN00001";
                allOrders = new ArrayList();
                errorMessage = "RTN00001";
                mHandler.sendEmptyMessage(100003);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.newRequestErrorListener(true);
                allOrders = new ArrayList();
                errorMessage = "RTN00001";
                mHandler.sendEmptyMessage(100003);
            }
            @Override
            public boolean onResponseBeforeHandling(AlgoOrderBookResponse response) {
                // A response carrying RTN00228 is handled here and true is returned without
                // calling super. The loaded list is kept, so only a re-sort or a plain refresh
                // message follows.
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    if (allOrders.isEmpty()) {
                        mHandler.sendEmptyMessage(100003);
                    } else {
                        sortPending = true;
                        sendSortRequest();
                    }
                    return true;
                }
                return super.onResponseBeforeHandling(response);
            }
        }, new AlgoOrderBookParams(sessionId));
        // Runs right after the request is dispatched, not when the response arrives.
        setRefreshCanClick();
    }

    /**
     * Loads the basic order book; toOrderItems turns the gateway items into OrderRecords, which
     * then follow the same filter, sort and name-lookup path as the algo variant.
     */
    private void requestBasicOrders() {
        setLoadingVisibility(true);
        OrderBookRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<OrderBookResponse>() {
            @Override
            public void onSuccess(final OrderBookResponse response) {
                allOrders.clear();
                codes.clear();
                returnCode = response.getReturnCode();
                if (response.getOrders() != null) {
                    // Replaces allOrders with a new list rather than filling it in place. A null
                    // orders list leaves it cleared, so the else branch shows the RTN00004 text.
                    allOrders = toOrderItems(response.getOrders());
                }
                applyStatusFilter();
                if (allOrders.size() > 0) {
                    sortPending = true;
                    sendSortRequest();
                    requestStockNames();
                    requestSecurityInfo();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004));
                    errorMessage = sb.toString();
                    mHandler.sendEmptyMessage(100003);
                }
            }
            @Override
            public void onError(OrderBookResponse response, String msg) {
                returnCode = "RTN00001";
                if ("RTN00004".equals(response.getErrorCode())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004));
                    errorMessage = sb.toString();
                    mHandler.sendEmptyMessage(100003);
                } else {
                    allOrders = new ArrayList();
                    errorMessage = msg;
                    mHandler.sendEmptyMessage(100003);
                }
            }
            @Override
            public boolean onResponseBeforeHandling(OrderBookResponse response) {
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("RTN00228")) {
                        // Same RTN00228 handling as the algo request: keep the current rows,
                        // re-sort them if any exist, otherwise just refresh the view.
                        if (allOrders.size() > 0) {
                            sortPending = true;
                            sendSortRequest();
                        } else {
                            mHandler.sendEmptyMessage(100003);
                        }
                        return true;
                    }
                }
                return super.onResponseBeforeHandling(response);
            }
            @Override
            public void onBadServerResponse() {
                returnCode = "RTN00001";
                allOrders = new ArrayList();
                errorMessage = "RTN00001";
                mHandler.sendEmptyMessage(100003);
            }
            @Override
            public void onErrorResponse(final VolleyError error) {
                AppUtil.newRequestErrorListener(true);
                allOrders = new ArrayList();
                errorMessage = "RTN00001";
                mHandler.sendEmptyMessage(100003);
            }
        }, new OrderBookParams(sessionId, null, null));
        setRefreshCanClick();
    }

    /**
     * Converts gateway order items into OrderRecords. Null string fields skip their setter, so the
     * record keeps its defaults. The original order id serves as both the record index and the
     * reference number used by the comparators and cancel requests. Amount is price times
     * quantity; for example, price 12.5 and quantity 400 give 5000.0.
     */
    private ArrayList toOrderItems(java.util.List items) {
        ArrayList orders = new ArrayList();
        for (Object obj : items) {
            OrderBookResponse.OrderItem item = (OrderBookResponse.OrderItem) obj;
            OrderRecord order = new OrderRecord();
            String origOrderId = item.getOrigOrderId();
            if (origOrderId != null) { order.setRecordIndex(origOrderId); }
            String orderSide = item.getOrderSide();
            if (orderSide != null) { order.setOrderSide(orderSide); }
            String exchangeId = item.getExchangeId();
            // An item with no exchange id is treated as an HKG order, which also affects the
            // modify and quote routing and whether its name is looked up.
            if (exchangeId == null) { exchangeId = "HKG"; }
            order.setExchangeCode(exchangeId);
            order.setStockCode(item.getSecId());
            // The security id is shown as the name until requestStockNames or applySecurityNames
            // replace it.
            String secName = item.getSecId();
            if (secName != null) { order.setStockName(secName); }
            // The price goes through String.valueOf and is parsed back with 0.0 as the fallback
            // value.
            String priceStr = String.valueOf(item.getPrice());
            double price = TradeUtil.parseDouble(priceStr, 0.0);
            order.setOrderPrice(price);
            double qty = (double) item.getQty().intValue();
            order.setOrderQty(item.getQty());
            // The fill quantity is formatted as a price string, parsed back to a double and cast
            // to int for setExeQty.
            String fillStr = TradeUtil.getFormattedPrice(item.getFillQty().intValue());
            double exeQty = fillStr != null ? TradeUtil.parseDouble(fillStr, 0.0) : 0;
            order.setExeQty((int) exeQty);
            String status = item.getStatus();
            if (status != null) { order.setStatus(status); }
            String ccy = item.getCcy();
            if (ccy != null) { order.setStockCcy(ccy); }
            String orderTypeStr = item.getOrderType();
            if (orderTypeStr != null) { order.setQueueType(orderTypeStr); }
            Long orderTime = item.getOrderTime();
            // The order time is stored as the decimal text of the Long. OrderComparator sort type
            // 12 parses that text with yyyyMMddHHmmss, so time sorting works only when the
            // number's digits follow that layout; otherwise it falls back to code order.
            if (orderTime != null) { order.setOrderDatetime(String.valueOf(orderTime)); }
            String gtd = item.getGoodTillDate();
            if (gtd != null) { order.setGoodTillDate(gtd); }
            String refNumber = item.getOrigOrderId();
            if (refNumber != null) { order.setRefNumber(refNumber); }
            order.setAmount(price * qty);
            orders.add(order);
        }
        return orders;
    }

    /*
     * Shows the table header matching the current order variant
     */

    private void updateTableHeaders() {
        switch (currentVariant) {
            case BASIC_ORDER:
                basicHeaderView.setVisibility(View.VISIBLE);
                algoHeaderView.setVisibility(View.GONE);
                break;
            case ALGO_ORDER:
                basicHeaderView.setVisibility(View.GONE);
                algoHeaderView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
     * Registers the sortable title clicks for the current order variant
     */

    private void setupTitleClicks() {
        // Passes lastField and defaultOrder, the values onDestroyView saved, so a recreated view
        // keeps the previous sort title and direction.
        switch (currentVariant) {
            case BASIC_ORDER:
                findTitleAndSetClick(1, contentView, lastField, defaultOrder);
                break;
            case ALGO_ORDER:
                findTitleAndSetClick(5, contentView, lastField, defaultOrder);
                break;
        }
    }

    /**
     * Both adapters wrap the same displayedOrders list, so swapping them changes only how rows are
     * drawn, not which rows appear.
     */
    private void updateAdapter() {
        switch (currentVariant) {
            case BASIC_ORDER:
                listView.setAdapter(basicAdapter);
                break;
            case ALGO_ORDER:
                listView.setAdapter(algoAdapter);
                break;
        }
    }

    /*
     * Shows the status filter (All/Queued/Executed/Cancel) only for basic orders
     */

    private void updateFilterVisibility() {
        switch (currentVariant) {
            case BASIC_ORDER:
                filterHeader.setVisibility(View.VISIBLE);
                break;
            case ALGO_ORDER:
                filterHeader.setVisibility(View.GONE);
                // The algo variant hides the filter, so the filter is reset to All here; otherwise
                // a hidden tab would still hide algo orders. This also re-filters and re-sorts the
                // rows already loaded.
                setTitleBG(0,false);
                break;
        }
    }

    /*
     * Switches between basic and algo orders and updates tabs, filter, header and adapter
     */

    private void setOrderVariant(OrderVariant variant) {
        // Updates tab styles, filter visibility, table header, title clicks and adapter, but loads
        // no data; the tab handlers call reloadOrders afterwards. initTabs calls it once with the
        // starting variant, which needs the merge colours, list and adapters that initViews sets
        // up first.
        this.currentVariant = variant;
        switch (variant) {
            case BASIC_ORDER:
                setTabStyle(basicOrderTab, true);
                setTabStyle(algoOrderTab, false);
                break;
            case ALGO_ORDER:
                setTabStyle(basicOrderTab, false);
                setTabStyle(algoOrderTab, true);
                break;
        }
        updateFilterVisibility();
        updateTableHeaders();
        setupTitleClicks();
        updateAdapter();
    }

    /*
     * Passes the list to both adapters
     */

    private void updateLists(ArrayList list) {
        // Both adapters are null after onDestroyView, so a response arriving after the view is
        // gone updates nothing.
        if (basicAdapter != null) basicAdapter.setList(list);
        if (algoAdapter != null) algoAdapter.setList(list);
    }

    /*
     * Shows a confirmation dialog and optionally runs a callback function
     * when user taps confirm — used for both success and error feedback
     * after cancel order API responses
     */

    private static void showConfirmDialog(String title, String message, TradeMsgDialog.ConfirmListener callback) {
        // Dismisses any progress dialog before showing the single-button dialog; a confirm action
        // is attached only when a callback is given.
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        dialog.showMsg(message);
        if (callback != null) {
            dialog.setConfirmListener(callback);
        }
    }

    /*
     * Called when user taps the Basic tab.
     * Switches to basic mode and reloads.
     */

    private void onBasicTabClick(View view) {
        setOrderVariant(OrderVariant.BASIC_ORDER);
        reloadOrders();
    }

    /*
     * Called when user taps the Algo tab.
     * Switches to algo mode and reloads.
     */

    private void onAlgoTabClick(View view) {
        setOrderVariant(OrderVariant.ALGO_ORDER);
        reloadOrders();
    }

    private void onAccountChanged(AccountSelection o) {
        // The selection passed in is not read; the text always comes from the current
        // AccountHolder's selected account.
        accountBar.setAccountText(AccountHolder.getCurrent().getSelectedAccount().toDisplayedString());
    }

    /**
     * Setting isRefreshing first lets _refreshUI finish the pull-to-refresh gesture when the
     * reload reports back.
     */
    private void refreshOrders() {
        isRefreshing = true;
        performRequest(true);
    }

    /**
     * Order matters here. Tab colours are loaded before setTitleBG paints the status tabs, and the
     * merge colours are read before initTabs styles the variant tabs. The list and both adapters
     * exist before updateAdapter and initTabs use them.
     */
    private void initViews() {
        if (contentView == null)
            return;

        AuxiliaryUtil.reSizeView(headerView.findViewById(ViewIds.tagview), 0, 40);
        // fieldView is captured here and later moved by the scroll and layout listeners so it
        // stays pinned above the rows.
        AuxiliaryUtil.reSizeView(fieldView = contentView.findViewById(ViewIds.field_view), 0, 40);

        loadTabColors();
        filterHeader = (LinearLayout) headerView.findViewById(ViewIds.filter_header);
        tabAll = (TransTextView) headerView.findViewById(ViewIds.statu_all);
        tabQueued = (TransTextView) headerView.findViewById(ViewIds.statu_q);
        tabExecuted = (TransTextView) headerView.findViewById(ViewIds.statu_e);
        tabCancelled = (TransTextView) headerView.findViewById(ViewIds.statu_c);

        statusTabs = new ArrayList();
        statusTabs.add(tabAll);
        statusTabs.add(tabQueued);
        statusTabs.add(tabExecuted);
        statusTabs.add(tabCancelled);
        int i = 0;
        while(i<statusTabs.size()){
            ((TransTextView)statusTabs.get(i)).setOnClickListener(statusClickListener);
            i++;
        }

        // Restores the static filter tab without filtering, because no orders are loaded yet.
        setTitleBG(statusFilter,true);

        TypedArray mergeTa = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_merge_selected_title_text, AttrIds.com_talrotia_merge_selected_title_bg,
                AttrIds.com_talrotia_merge_unselected_title_text, AttrIds.com_talrotia_merge_unselected_title_bg
        });

        // -1 is the fallback colour when the theme lacks an attribute.
        mergeSelectedTextColor = mergeTa.getColor(0, -1);
        mergeSelectedBackground = mergeTa.getColor(1, -1);
        mergeUnselectedTextColor = mergeTa.getColor(2, -1);
        mergeUnselectedBackground = mergeTa.getColor(3, -1);
        mergeTa.recycle();

        basicHeaderView = contentView.findViewById(ViewIds.table_header_basic);
        algoHeaderView = contentView.findViewById(ViewIds.table_header_algo);

        swipe = (PullToRefreshLayout) contentView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(() -> refreshOrders());
        listView = (MyListViewItemNoMove) contentView.findViewById(ViewIds.listView);
        listView.setSwipe(swipe);
        emptyView = (TransTextView) contentView.findViewById(ViewIds.empty_view);

        // Both adapters receive the same list object that applyStatusFilter refills.
        basicAdapter = new TradeStatusAdapter(this, displayedOrders, inflater);
        algoAdapter = new AlgoOrderAdapter(this, displayedOrders, inflater);
        updateAdapter();

        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getTop gives the pinned header's position, and clamping at 0 keeps fieldView at
                // the top once the list header has scrolled away.
                int y = Math.max(getTop(view), 0);
                fieldView.layout(0, y, fieldView.getWidth(), y + fieldView.getHeight());
            }
        });

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // The same placement runs after layout, so fieldView is positioned before any
                // scroll event occurs.
                int y = Math.max(getTop(listView), 0);
                fieldView.layout(0, y, fieldView.getWidth(), y + fieldView.getHeight());
            }
        });

        initAccountBar();
        initTabs();
    }

    /*
     * Registers observer for trading account select text change
     */

    private void initAccountBar() {
        accountBar = (AccountBarView) contentView.findViewById(ViewIds.account_bar_view);
        // Registers with this fragment as the owner; each selection change rewrites the account
        // bar text.
        AccountHolder.getCurrent().observeAccountSelection(this,
                accountSelection -> onAccountChanged((AccountSelection) accountSelection));
    }

    /*
     * Initialise the order variant tabs and setup click listeners
     */

    private void initTabs() {
        basicOrderTab = (TransTextView) contentView.findViewById(ViewIds.basic_order_ttv);
        algoOrderTab = (TransTextView) contentView.findViewById(ViewIds.algo_order_ttv);
        basicOrderTab.setOnClickListener(view -> onBasicTabClick(view));
        algoOrderTab.setOnClickListener(view -> onAlgoTabClick(view));
        setOrderVariant(currentVariant);
    }

    /*
     * Load theme colors for selected/unselected to be assign on UI
     */

    private void loadTabColors() {
        // Unselected tab text and background come from the current theme, while the selected state
        // uses fixed white text and a fixed drawable.
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_tab_txt, AttrIds.com_talrotia_trade_unselected_bg
        });
        unselectedTextColor = a.getColor(0, -1);
        unselectedBackground = a.getDrawable(1);
        a.recycle();
        selectedTextColor = AuxiliaryUtil.getColor(ColorIds.white);
        selectedBackground = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);
    }

    /**
     * Maps each status tab's view id to its index in statusTabs; a click on any other view does
     * nothing.
     */
    View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == ViewIds.statu_all) {
                setTitleBG(0, false);
            } else if(v.getId() == ViewIds.statu_q){
                setTitleBG(1,false);
            } else if(v.getId() == ViewIds.statu_e){
                setTitleBG(2,false);
            } else if(v.getId() == ViewIds.statu_c){
                setTitleBG(3,false);
            }
        }
    };

    /*
     * Applies the selected/unselected theme states to a tab TextView
     */

    private void setTabStyle(TransTextView tab, boolean selected) {
        // Sets both background and text colour for one variant tab from the merge colours read in
        // initViews.
        if (selected) {
            tab.setBackgroundColor(mergeSelectedBackground);
            tab.setTextColor(mergeSelectedTextColor);
        } else {
            tab.setBackgroundColor(mergeUnselectedBackground);
            tab.setTextColor(mergeUnselectedTextColor);
        }
    }

    /*
     * Opens the order screen to modify an existing order
     */

    public void startModifyOrderACT(final OrderRecord order) {
        Bundle bundle = new Bundle();
        String stockCode = order.getStockCodeWithExchangeCode();
        bundle.putString("STOCK_CODE", stockCode);
        // BID_ASK is "B" only when the side is exactly "B"; any other side is sent as "S".
        String bidAsk = order.getOrderSide().equals("B") ? "B" : "S";
        bundle.putString("BID_ASK", bidAsk);
        bundle.putDouble("PRICE", order.getOrderPrice());
        bundle.putInt("QTY", order.getOrderQty());
        bundle.putString("QUEUE_TYPE", order.getQueueType());
        bundle.putString("REF_NO", order.getRefNumber());
        bundle.putString("GTD", order.getGoodTillDate());
        bundle.putString("EXChangeCode", order.getExchangeCode());
        bundle.putString("Condition", order.getCondition());
        bundle.putString("ConditionPrice", order.getConditionPrice());
        // The title and the bundle are handed over through static AppUtil fields, which must be
        // set before startCommonAct opens the screen.
        AppUtil.pendingTitle = LibUiUtils.getString(StringIds.trade_midify_order);

        // The screen number is chosen by exchange code. PRE-IPO orders listed in preIpoStockCodes
        // get 2005, and other PRE-IPO orders share 2002 with HKG. Any exchange not named here goes
        // to 2006.
        if ("HKG".equals(order.getExchangeCode())) {
            bundle.putInt("SRC", 2002);
            AppUtil.notificationBundle = bundle;
            AppUtil.startCommonAct(2002);
        } else if ("PRE-IPO".equals(order.getExchangeCode())) {
            String stockCode2 = order.getStockCodeWithExchangeCode();
            if (preIpoStockCodes.contains(stockCode2)) {
                bundle.putInt("SRC", 2005);
                AppUtil.notificationBundle = bundle;
                AppUtil.startCommonAct(2005);
            } else {
                bundle.putInt("SRC", 2002);
                AppUtil.notificationBundle = bundle;
                AppUtil.startCommonAct(2002);
            }
        } else if ("SHA".equals(order.getExchangeCode()) || "SZ-A".equals(order.getExchangeCode())) {
            bundle.putInt("SRC", 2004);
            AppUtil.notificationBundle = bundle;
            AppUtil.startCommonAct(2004);
        } else if ("US".equals(order.getExchangeCode())) {
            bundle.putInt("SRC", 2003);
            AppUtil.notificationBundle = bundle;
            AppUtil.startCommonAct(2003);
        } else {
            bundle.putInt("SRC", 2006);
            bundle.putString("EXChangeCode", order.getExchangeCode());
            AppUtil.notificationBundle = bundle;
            AppUtil.startCommonAct(2006);
        }
    }

    /*
     * Sends a request to cancel an algo order
     */

    private void requestCancelAlgo(OrderRecord order) {
        // Cancels an algo order by reference number. On success it resets the filter to All and
        // reloads; RTN00003 shows the session-expired message; other failures show a fail dialog.
        // RTN00228 is rewritten to RTN00001 before the default response handling runs.
        CancelAlgoOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<CancelAlgoOrderResponse>() {
            @Override
            public void onSuccess(CancelAlgoOrderResponse response) {
                showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_success), "",
                        () -> {
                            setTitleBG(0, false);
                            reloadOrders();
                        });
            }
            @Override
            public void onError(CancelAlgoOrderResponse response, String msg) {
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                } else {
                    AuxiliaryUtil.getGlobalResources();
                    showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_fail), cancelErrorMessage, null);
                }
            }
            @Override
            public void onBadServerResponse() {
                Resources res = AuxiliaryUtil.getGlobalResources();
                showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_fail),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }
            @Override
            public void onErrorResponse(VolleyError error) { TradeUtil.showNetErrorMsg(); }
            @Override
            public boolean onResponseBeforeHandling(CancelAlgoOrderResponse response) {
                if (response != null && response.getErrorCode() != null
                        && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");
                }
                return super.onResponseBeforeHandling(response);
            }
        }, new CancelAlgoOrderParams(sessionId, order.getRefNumber()));
    }

    /*
     * Sends CancelOrderRequest to cancel basic order
     */

    private void requestCancelBasic(OrderRecord order) {
        // The progress dialog shown here is dismissed by showConfirmDialog on the success, error
        // and bad-response paths.
        TradeUtil.showProgressDiog();
        CancelOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<CancelOrderResponse>() {
            @Override
            public void onSuccess(CancelOrderResponse response) {
                String refNo = "";
                // The reference line is added only when the response carries an original order id;
                // it reads as the localized label, " : " and the id.
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    refNo = AuxiliaryUtil.getGlobalResources().getText(StringIds.trdsts_ref_no) + " : " + response.getOrigOrderId();
                }
                showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_success), refNo, () -> reloadAfterCancel());
            }
            @Override
            public void onError(CancelOrderResponse response, String msg) {
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                } else {
                    Resources res = AuxiliaryUtil.getGlobalResources();
                    String dialogMsg = msg;
                    if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                        // The reference text is appended straight after msg with no separator; for
                        // example, msg "X" and id 77 give "X" plus the label, " : 77".
                        dialogMsg += res.getText(StringIds.trdsts_ref_no) + " : " + response.getOrigOrderId();
                    }
                    showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_fail), dialogMsg, null);
                }
            }
            @Override
            public void onBadServerResponse() {
                Resources res = AuxiliaryUtil.getGlobalResources();
                showConfirmDialog(AuxiliaryUtil.getString(StringIds.trdsts_cancel_fail),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }
            @Override
            public void onErrorResponse(VolleyError error) { TradeUtil.showNetErrorMsg(); }
            @Override
            public boolean onResponseBeforeHandling(CancelOrderResponse response) {
                if (response != null && response.getErrorCode() != null
                        && response.getErrorCode().equals("RTN00228")) {
                    // RTN00228 is turned into RTN00001 so it takes the general error path instead
                    // of any special handling.
                    response.setErrorCode("RTN00001");
                }
                return super.onResponseBeforeHandling(response);
            }
        }, new CancelOrderParams(sessionId, order.getExchangeCode(), order.getRefNumber(), null));
    }

    /*
     * After cancelling a basic order, switches to the cancelled filter and reloads.
     */

    private void reloadAfterCancel() {
        // Selecting the Cancelled tab re-filters the old data at once, and the reload then
        // replaces it with the fresh order book.
        setTitleBG(3,false);
        reloadOrders();
    }

    /*
     * Returns the position of the pinned field header from the list's first child.
     * Used by the list's scroll and layout listeners.
     */

    public int getTop(AbsListView view) {
        View header = view.getChildAt(0);
        if (header == null) {
            return 0;
        }
        int top = view.getFirstVisiblePosition() <= 0 ? header.getBottom() : 0;
        return top - fieldView.getHeight();
    }

    public void jumpToQuote(OrderRecord order) {
        String orderSymbol = order.getStockCodeWithExchangeCode();
        String exchangeCode = order.getExchangeCode();
        // For these four exchanges, a symbol that parses to a positive int is passed without
        // leading zeros (for example, "00123" becomes "123"); any other symbol is passed as is,
        // and quote screen 1 opens.
        if (exchangeCode.equals("HKG") || exchangeCode.equals("SHA") || exchangeCode.equals("SZ-A")
                || exchangeCode.equals("US")) {
            ArrayList codes = new ArrayList();

            if (TradeUtil.parseToInt(orderSymbol, 0) > 0) {
                codes.add("" + TradeUtil.parseToInt(orderSymbol, 0));
                QuoteUtils.InitQuoteData(codes, "" + TradeUtil.parseToInt(orderSymbol, 0));
            } else {
                codes.add(orderSymbol);
                QuoteUtils.InitQuoteData(codes, orderSymbol);
            }
            AppUtil.startCommonAct(1);
        }

        // PRE-IPO codes in preIpoStockCodes open screen 12223 with the code in a bundle. Other
        // PRE-IPO codes open the quote screen only when they parse to a positive int and do
        // nothing otherwise. Exchanges not handled above also do nothing.
        if (exchangeCode.equals("PRE-IPO")) {
            String stockCode = order.getStockCodeWithExchangeCode();

            if (preIpoStockCodes.contains(stockCode)) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_menu_stock);
                Bundle bundle = new Bundle();
                bundle.putString("STOCK_CODE", stockCode);
                AppUtil.notificationBundle = bundle;
                AppUtil.startCommonAct(12223);
            } else {
                ArrayList codes = new ArrayList();

                if (TradeUtil.parseToInt(stockCode, 0) > 0) {
                    codes.add("" + TradeUtil.parseToInt(stockCode, 0));
                    QuoteUtils.InitQuoteData(codes, "" + TradeUtil.parseToInt(stockCode, 0));
                    AppUtil.startCommonAct(1);
                }
            }
            return;
        }
    }

    /*
     * Asks for confirmation, then cancels the algo or basic order
     */

    public void cancelOrder(final OrderRecord order) {
        // Shows a two-button dialog with the reference number. Confirming picks the cancel request
        // by the order's own isAlgoOrder flag, not by the variant currently shown.
        final TradeMsgDialog tmd = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
        tmd.setTitle(AuxiliaryUtil.getString(StringIds.trdsts_cancel));
        TradeUtil.dissmissProgressDiog();
        tmd.showMsg(AuxiliaryUtil.getString(StringIds.trdsts_ref_no) + " : " + order.getRefNumber());
        tmd.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
            @Override
            public void doConfirm() {
                if (order.isAlgoOrder()) {
                    requestCancelAlgo(order);
                } else {
                    requestCancelBasic(order);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only turns the refresh control on when the page becomes visible; becoming hidden leaves
        // it unchanged.
        if(isVisibleToUser) {
            setRefreshVisibility(true);
        }
    }
}
