/*
 * Shows a stock's trade-by-trade list and fills it in one of two modes chosen by
 * ConfigurationUtils.isHkQuoteTypeSs(). When that check is true, sendRequest subscribes to pushed
 * trade records; handleQuoteStruct appends new trades to transList and flags the newest one, and
 * handleUI then hands the list to the adapter. Otherwise sendRequest clears the list, passes the
 * quote data it gets to handleQuoteStruct and loads the newest page through getMoreTranslData.
 * Each load-more request sends the oldest shown trade number, and the older page it returns is
 * prepended. The merge code keeps transList in ascending trade-number order, and the footer is
 * hidden once trade number 1 is at the front.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.model.Trade;
import app.talrotia.model.TransactionQueue;
import app.talrotia.request.ChartDataRequest;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.talrotia.widget.LoadingMoreListener;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.TradeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 成交明细
 */
public class TransDetailsFragment extends RealtimeRequestFragment {
    private MyListViewItemNoMove detailListView;
    private TradeListAdapter adapter;
    /**
     * Trades in ascending trade-number order. Index 0 is the oldest loaded and serves as the
     * cursor for older pages; the last element is the newest and is the reference for pushed
     * trades. The paging callback, the push handler and the adapter all share this list.
     */
    private List transList = new ArrayList();
    private View rootView;
    /**
     * Supplies stockCode and is cleared in onDestroy. The cast in onCreate throws if the parent is
     * a different fragment type.
     */
    private StockDetailFragment parentFragment;
    private String stockCode;
    /**
     * Number of rows asked for in each page request made by getMoreTranslData.
     */
    int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentFragment = (StockDetailFragment) getParentFragment();
        // Without a parent, stockCode stays null and the code check in handleQuoteStruct fails for
        // every push.
        if (parentFragment != null) {
            stockCode = parentFragment.code;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_quote_trans_dets, container, false);
        initViews();
        return createView(rootView);
    }

    // 查看更多功能
    private void createFooterView() {
        detailListView.SetOnLoadingMoreListener(new LoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                // The oldest loaded trade's number is the cursor for the next older page. Nothing
                // is requested while the list is empty, so the first page must come from
                // sendRequest.
                if (transList != null && transList.size() > 0) {
                    Trade list = (Trade) transList.get(0);
                    if (list != null) {
                        getMoreTranslData(list.getTransNo());
                    }
                }
            }
        });
        detailListView.initFooterView(14, LibUiUtils.getString(StringIds.com_talrotia_more_detail));
    }
    /**
     * 初始化界面
     */
    private void initViews() {
        TransTextView timeTextView = (TransTextView) rootView.findViewById(ViewIds.time);
        // The time column is shown only in the non-streaming mode. INVISIBLE keeps its layout
        // space, so the other columns do not shift.
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.INVISIBLE);
        }
        detailListView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.detail_listview);
        //下拉刷新
        initPullToRefresh(rootView);
        // swipe is created by initPullToRefresh, so that call must stay above this line.
        if (swipe.getPullable())
            detailListView.setSwipe(swipe);
        detailListView.setFocusable(false);
        // Row height is 20 units scaled by both the screen resize factor and scaleFactor.
        int height = (int) (LibUiUtils.getResize() * 20 * LibUiUtils.scaleFactor);
        LayoutInflater inflater = LayoutInflater.from(LibUiUtils.appContext);
        adapter = new TradeListAdapter(inflater, height, false);
        detailListView.setAdapter(adapter);
        createFooterView();

        LibUiUtils.reSizeView(rootView.findViewById(ViewIds.img_question_mark), 15, 15);
        rootView.findViewById(ViewIds.direction_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new ExplainDialog(AuxiliaryUtil.getCurActivity());
                dialog.show();
            }
        });
    }

    @Override
    public void removeRequest() {
        // Only the streaming mode holds a subscription. In the other mode this returns without
        // calling super, so nothing is removed.
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            return;
        }
        super.removeRequest();
        QuoteRequestCodes.removeQuoteTransRecord(stockCode);
    }

    /**
     * 发起请求
     *
     * @param ignoreUnreg 为true时不重新下发sub指令
     */
    @Override
    public void sendRequest(boolean ignoreUnreg) {
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            if (!ignoreUnreg) {
                //下发sub指令
                QuoteRequestCodes.requestQuoteTransRecord(stockCode);
            }
        } else {
            RequestApi.requestTransDetsClose(new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleTime(String[] times) {

                }

                @Override
                public void handleQuoteData(QuoteQueue quoteQueue) {
                    // An empty queue is ignored. The map is local and never reaches handleUI, so
                    // only the field-49 part of handleQuoteStruct has a visible effect here.
                    if (quoteQueue.size() > 0) {
                        HashMap<String, Object> map = new HashMap<>();
                        for (QuoteStruct struct : quoteQueue.getQueue())
                            handleQuoteStruct(struct, map);
                    }
                }

                @Override
                public void errorResponse() {

                }
            }, stockCode);
            if (adapter != null) {
                // A fresh empty list makes the first page go through the "size() == 0" branch of
                // the merge. The adapter update is posted to mHandler so it runs there.
                transList = new ArrayList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(transList);
                    }
                });
            }
            // A null cursor asks for the newest page.
            getMoreTranslData(null);
        }
        if (parentFragment != null) {
            parentFragment.getNameBar();
        }
    }

    @Override
    public boolean isAllStreaming() {
        return true;
    }

    // 收盘行情查看更多接口
    private void getMoreTranslData(String transNo) {
        RequestApi.requestQuoteTransRecord(new ChartDataRequest(transNo) {
            @Override
            public void handleChartData(List<String> result) {
                // With a cursor, the reply is dropped unless query equals it, so a reply that does
                // not match this cursor is never merged.
                if (!TextUtils.isEmpty(transNo) && !transNo.equals(query))
                    return;
                if (result != null) {
                    List<Trade> trans = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        try {
                            String[] items = StringUtil.buildCsvArray(result.get(i));
                            // Rows with fewer than 7 fields are skipped. Any exception while
                            // parsing a row is caught, so only that row is lost.
                            if (items != null && items.length >= 7) {
                                Trade trade = new Trade();
                                // A five-digit time is padded to six before splitting; for
                                // example, 93015 becomes 093015 and then 09:30:15.
                                if (!TextUtils.isEmpty(items[1]) && items[1].length() == 5)
                                    items[1] = "0" + items[1];
                                trade.setTime(items[1].substring(0, 2) + ":" + items[1].substring(2, 4) + ":" + items[1].substring(4));
                                trade.setTransNo(items[2]);
                                trade.setTransType(items[3]);
                                trade.setBidAskFlag(items[4]);
                                trade.setVolume(StringUtil.parseToLong(items[5]));
                                trade.setPrice(StringUtil.parseDouble(items[6]));
                                trans.add(trade);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (trans.size() > 0) {
                        if (transList == null) {
                            transList = new ArrayList(trans);
                        } else {
                            if (transList.size() == 0) {
                                transList.addAll(trans);
                            } else {
                                // The page overlaps the loaded trades when its last number reaches
                                // the current oldest. For example, if the oldest loaded is 100 and
                                // the page holds 91..100, the backward scan stops at 99 (index 8),
                                // and 91..99 are prepended.
                                Trade lastTrade = trans.get(trans.size() - 1);
                                Trade firstTrade = (Trade) transList.get(0);
                                if (StringUtil.parseToInt(lastTrade.getTransNo()) >= StringUtil.parseToInt(firstTrade.getTransNo())) {
                                    int index = -1;
                                    for (int i = trans.size() - 1; i >= 0; i--) {
                                        if (StringUtil.parseToInt(trans.get(i).getTransNo()) >= StringUtil.parseToInt(firstTrade.getTransNo()))
                                            continue;
                                        index = i;
                                        break;
                                    }
                                    // If every trade in the page is at or above the current
                                    // oldest, index stays -1 and nothing is added.
                                    if (index >= 0) {
                                        transList.addAll(0, trans.subList(0, index + 1));
                                    }
                                } else {
                                    // The whole page is older than anything loaded, so it goes in
                                    // front unchanged.
                                    transList.addAll(0, trans);
                                }
                            }
                        }
                    }
                    if (transList != null) {
                        // Trade number 1 at the front means the start of the records has been
                        // reached, so there is nothing older to load and the footer is hidden.
                        if (transList.size() == 0 || (transList.size() > 0 && StringUtil.parseToInt(((Trade) transList.get(0)).getTransNo()) <= 1)) {
                            detailListView.setFooterViewVisibility(false);
                        } else {
                            detailListView.setFooterViewVisibility(true);
                        }
                        adapter.setList(transList);
                        detailListView.setLoadingView(false);
                    }

                    setLoadingVisibility(false);
                    // Also ends a pull-to-refresh that triggered this load.
                    if (isRefreshing)
                        compeleteRefresh();
                }
            }
        }, stockCode, transNo, pageSize);
    }

    /**
     * Pop-up opened from the question-mark row. It closes on the close icon or on a touch outside.
     */
    class ExplainDialog extends Dialog {

        public ExplainDialog(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(LayoutIds.explain_dialog_main_ly, null);
            setContentView(view);
            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Integer division comes first; for example, a width of 1080 gives 1080 / 6 * 5 = 900.
            lp.width = AuxiliaryUtil.getScreenWidth() / 6 * 5;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            setCanceledOnTouchOutside(true); // 点击Dialog外部时关闭
            AuxiliaryUtil.setTextSize(findViewById(ViewIds.content), 16);
            ImageView close = (ImageView) findViewById(ViewIds.close);
            AuxiliaryUtil.reSizeView(close, 22, 22);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.parentFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the load-more footer while the view is torn down.
        if (detailListView != null) {
            detailListView.setFooterViewVisibility(false);
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> displayMap) {

        String code = quoteStruct.getCode();
        // Pushes for other codes are ignored before any state changes.
        if (!code.equals(stockCode)) {
            return;
        }
        setLoadingVisibility(false);

        Map<String, Object> map = quoteStruct.getFieldValueMap();
        // Field 49 becomes the adapter's prvClose. It is NaN when the value is null or fails to
        // parse, and a redraw is posted whenever the key is present.
        if (map.containsKey("49")) {
            double prvClose = Double.NaN;
            if (map.get("49") != null)
                prvClose = StringUtil.parseDouble(map.get("49").toString(), Double.NaN);
            if (adapter != null) {
                adapter.setPrvClose(prvClose);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
        // Field 82S1 carries a TransactionQueue of newly pushed trades.
        if (map.containsKey("82S1") && map.get("82S1") != null && map.get("82S1") instanceof TransactionQueue) {
            TransactionQueue dataVector = (TransactionQueue) map.get("82S1");
            if (dataVector != null && dataVector.getTransQueueStruct() != null) {
                Vector<Trade> trades = dataVector.getTransQueueStruct();
                if (trades != null && !trades.isEmpty()) {
                    Trade lastTrade = null;
                    if (transList != null && transList.size() > 0) {
                        lastTrade = (Trade) transList.get(transList.size() - 1);
                    }
                    // The batch is appended whole when the list is empty or the batch starts after
                    // the newest loaded trade; for example, with last 105 and a batch of 106..110,
                    // all five are added.
                    if (lastTrade == null || (StringUtil.parseToInt(lastTrade.getTransNo()) < StringUtil.parseToInt(trades.get(0).getTransNo()))) {
                        transList.addAll(trades);
                        boolean display = false;
                        // The footer shows only while older trades remain, meaning the front trade
                        // number is above 1.
                        if (transList == null || transList.size() <= 0 || StringUtil.parseToInt(((Trade) transList.get(0)).getTransNo()) > 1) {
                            display = true;
                        }
                        final boolean hasMore = display;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                detailListView.setFooterViewVisibility(hasMore);
                                detailListView.setLoadingView(false);
                            }
                        });
                    } else {
                        // For an overlapping batch, the loop walks from the end and collects
                        // trades newer than the last loaded one, stopping at the first that is
                        // not. For example, with last 105 and a batch of 103..108, it collects
                        // 108, 107, 106, and the next loop adds them back in ascending order.
                        List<Trade> list = new ArrayList<>();
                        for (int i = trades.size() - 1; i >= 0; i--) {
                            if (StringUtil.parseToInt(trades.get(i).getTransNo()) > StringUtil.parseToInt(lastTrade.getTransNo())) {
                                list.add(trades.get(i));
                            } else {
                                break;
                            }
                        }
                        for (int i = list.size() - 1; i >= 0; i--) {
                            transList.add(list.get(i));
                        }
                    }
                    // The newest trade is flagged only when the list already had trades before
                    // this push, so the initial fill is not marked.
                    if (lastTrade != null && transList != null && transList.size() > 0) {
                        //将最新加入的明细标记为最新
                        ((Trade) transList.get(transList.size() - 1)).setLasted(true);
                    }
                }
            }
            // The code recorded under 82S1 tells handleUI which stock's list changed.
            displayMap.put("82S1", code);
        }
        // isNeedRefresh becomes true whenever displayMap has any entry.
        isNeedRefresh = displayMap.size() > 0;
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        // The adapter is refreshed only for the 82S1 entry that handleQuoteStruct stored for this
        // fragment's stockCode.
        if (stockCode.equals(map.get("82S1"))) {
            adapter.setList(transList);
        }
    }
}
