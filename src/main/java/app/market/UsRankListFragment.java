/*
 * Shows a US ranking list for one category and tab, sorted and filtered by the tab index. It runs
 * in streaming or polling mode, as the base StreamingListFragment's isStreaming flag decides.
 * applyTabFilters sets the sort field, order, exchange filters and data-group parameter once, at
 * view creation. sendRequest then either opens a TCP sort subscription or asks for sorted codes
 * through mHandler. Codes arriving in a message fill the adapter and trigger quote requests; quote
 * updates land in handleUI, and trade-status messages redraw the footer from UsQuoteHelper's
 * static fields. removeRequest tears down the streaming subscriptions.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.UsListAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.StreamingListFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsRankListFragment extends StreamingListFragment {
    private View rootView;
    private LinearLayout noDataLayout;
    private TransTextView timeText;
    private final String descOrder = "D";
    private final String ascOrder = "A";
    /**
     * These defaults remain only when the tab index is not 0, 1 or 2; applyTabFilters overwrites
     * them otherwise.
     */
    public String sortOrder = "D";
    public String sortField = "235";
    private int tabIndex;
    private String filters = "";
    private String contentKey;
    private String remarkText;
    private String requestFormat;
    private String category = "";

    /**
     * Stores the category and tab index as arguments; onCreate reads them back before the view is
     * built.
     */
    public static final UsRankListFragment newInstance(String category, int tabIndex) {
        UsRankListFragment fragment = new UsRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("index", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void _refreshUI(Message message) {
        switch (message.what) {
            // Carries a comma-separated code string. The list is replaced, not merged, and an
            // empty result only hides the loading view, with no quote request sent.
            case 8575494:
                String codeStr = (String) message.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(codeStr, ","));
                codeAdapter.setList(codes);
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                } else {
                    // Codes are prepared for sorting before the first quote batch is requested.
                    structureDataForSort(codes);
                    sendFirstListData();
                }
                break;
            case 2:
                setLoadingVisibility(false);
                // refreshFinish runs only while a pull-to-refresh is in progress, and the flag is
                // cleared so the finish is not reported twice.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                codeAdapter.setList(codes);
                break;
            // Posted by UsQuoteHelper.sendTradeStatus. Streaming shows only the status, while
            // polling adds the last-update or delayed prefix, lastUpdateTime and the provider
            // remark.
            case 11113:
                String contnStr = LibUiUtils.getString(ConfigurationUtils.isUSQuoteTypeRT() ? StringIds.com_talrotia_tip_last_update : StringIds.com_talrotia_tip_dl15);
                if (isStreaming) {
                    timeText.setText(UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus));
                } else {
                    timeText.setText(contnStr
                            + UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus) + " "
                            + UsQuoteHelper.lastUpdateTime + LibUiUtils.getComma() + LibUiUtils.getString(StringIds.remark_provided_by_talrotia));
                }
                break;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> newQuoteValues) {
        // Each quote push clears the loading view and any pending pull-to-refresh. The adapter
        // then redraws from the codes and resultMap it was built with, since newQuoteValues itself
        // is not read here.
        setLoadingVisibility(false);
        if (isRefreshing) {
            isRefreshing = false;
            swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
        }
        codeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            tabIndex = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isSS = ConfigurationUtils.isUSQuoteTypeSs();
        initRight(isSS);
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_rank, null);
        initViews();
        return createView(rootView);
    }

    private void initViews() {
        AppUtil.initHeaderTitle(rootView);
        noDataLayout = (LinearLayout) rootView.findViewById(ViewIds.nodata);
        initPullToRefresh(rootView);
        this.listView = (MyListViewItemNoMove) this.rootView.findViewById(ViewIds.list);
        this.codeAdapter = new UsListAdapter(this.codes, this.resultMap);
        // The time remark is a list footer, so timeText scrolls with the rows; it stays blank
        // until message 11113 arrives.
        View tip = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_time_remark, null);
        timeText = (TransTextView) tip.findViewById(ViewIds.time);
        ((MyListViewItemNoMove) this.listView).addFooterView(tip);
        this.listView.setAdapter(this.codeAdapter);
        setSwipeToListView(swipe);
        this.listView.setOnScrollListener(this);
        // Must run after the views exist and after onCreate has set tabIndex, because sendRequest
        // uses the sort field, filters and requestFormat set here.
        applyTabFilters(tabIndex);
    }

    private void applyTabFilters(int tabIndex) {
        // Reset so that a tab index outside 0 to 2 sends an empty filter string.
        filters = "";
        boolean isRT = ConfigurationUtils.isUSQuoteTypeRT();
        switch (tabIndex) {
            // Tab 0 gives sortField 36, order D and a filter ending in "36>0)". Tab 1 uses the
            // same field ascending with 36<0, and tab 2 sorts field 38 descending with only the
            // exchange terms.
            case 0:
                sortField = "36";
                sortOrder = "D";
                filters = UsQuoteHelper.getFilters("36>0");
                break;
            case 1:
                sortField = "36";
                sortOrder = "A";
                filters = UsQuoteHelper.getFilters("36<0");
                break;
            case 2:
                sortField = "38";
                sortOrder = "D";
                filters = UsQuoteHelper.getFilters();
                break;
        }
        // The one real-time check picks both the content key used in the request path and the
        // group parameter value, rt or dl.
        if (isRT) {
            contentKey = "content";
            marketTypeParam = RequestCommand.groupIdParam + "=rt";
            remarkText = LibUiUtils.getString(StringIds.com_talrotia_tip_realtime);
        } else {
            contentKey = "content_dl";
            marketTypeParam = RequestCommand.groupIdParam + "=dl";
            remarkText = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
        }
        requestFormat = String.format(ApiUrls.usCommonSortPath, contentKey);
    }

    @Override
    public void setReturnData(String code, PorDataStruct stock, Map<String, Object> map) {
        UsQuoteHelper.setReturnCodeData(code, stock, map);
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> codes) {
        // Streaming subscribes the codes. Polling fetches the trade status once and then requests
        // a snapshot of the codes as one comma-separated string.
        if (isStreaming) {
            QuoteRequestCodes.requestUSListStockCodeData(codes);
        } else {
            UsQuoteHelper.sendTradeStatus(mHandler);
            RequestApi.requestUSStock(quoteListener, QuoteUtils.convertToCsvString(codes));
        }
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> codes) {
        // Polling requests are one-shot, so only streaming subscriptions need removing.
        if (isStreaming) {
            QuoteRequestCodes.removeUSListStockCodeData(codes);
        }
    }

    @Override
    public void removeRequest() {
        if(isStreaming){
            QuoteRequestCodes.removeUSTradeStatus();
            QuoteRequestCodes.removeUSListStockCodeData(visibleCodes);
            // The sort subscription is removed using the current sortSeqNo, which is then reset to
            // -1 so the next sendRequest starts without it.
            RequestCommand.removeSortRequestTcp("22", sortSeqNo, sortField, true);
            sortSeqNo = -1;
        }
    }


    @Override
    public void sendRequest(boolean isScroll) {
        if (isStreaming) {
            // Scroll events in streaming mode send nothing. A fresh request uses the fixed
            // arguments 0 and 20, and the returned sequence number is kept for removeRequest.
            if(!isScroll){
                sortSeqNo = RequestCommand.sendSortRequestTcp("22", sortSeqNo, commandType,
                        category, sortField, sortOrder, 0, 20, "", filters, "", true);
                QuoteRequestCodes.requestUSTradeStatus();
            }
        } else {
            // Polling asks for sorted codes through mHandler on every call, scroll or not, using
            // the path built in applyTabFilters.
            RequestCommand.send4SortedCodes(mHandler, requestFormat, "22",
                    category, sortField, sortOrder, 0, 20, "", filters);
        }
    }
}
