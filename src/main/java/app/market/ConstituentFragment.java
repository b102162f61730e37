/*
 * Shows a sortable quote list for one category, which is passed in through newInstance arguments.
 * Sorting runs one of two ways, chosen by isStreaming. One is a TCP sort subscription whose handle
 * is kept in sortSeqNo. The other is an HTTP request for sorted codes, with mHandler as the reply
 * target. A comma-separated code message refills the shared codes list, rebinds the adapter,
 * prepares sort data and requests quotes for the first rows. Quote updates and error messages
 * close the loading and pull-to-refresh state and push codes back into the adapter.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.UsListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstituentFragment extends SortHeaderFragment {

    /**
     * Stays an empty string unless onCreate finds arguments, and is sent as the category argument
     * of both sort requests.
     */
    private String category = "" ;
    private String requestUrl;
    private View rootView;
    /**
     * Row limit for the HTTP sorted-codes request only; the streaming request passes its own
     * literal 5000.
     */
    private int pageSize=5000;

    private void initViews() {
        // fieldIds and defaultSortFields are parallel by index, so header view ViewIds.change
        // pairs with field code "40"; sortFields extends the same five codes with three more.
        super.fieldIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
        super.defaultSortFields = new String[]{"1", "4", "34", "40","36"};
        super.sortFields = new String[]{"1", "4", "34", "40", "36", "37", "38", "43"};
        findTitleAndSetClick(rootView, "36", true);

        // The path segment is fixed at view creation: "content" when isHkQuoteTypeRT is true,
        // otherwise "content_dl"; a setting change applies only on the next onCreateView.
        requestUrl = String.format(ApiUrls.usCommonSortPath,
                ConfigurationUtils.isHkQuoteTypeRT()?"content":"content_dl");

        initPullToRefresh(rootView);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The adapter receives the same codes and resultMap objects the fragment fills, and later
        // setList calls make it redraw from them.
        UsListAdapter usListAdapter = new UsListAdapter(codes, resultMap);
        codeAdapter = usListAdapter;
        listView.setAdapter(usListAdapter);
        ((MyListViewItemNoMove) listView).setSwipe(swipe);
        listView.setOnScrollListener(this);
    }

    /**
     * Category goes into the arguments Bundle under "category", which onCreate reads back, so the
     * value is still there when the framework recreates the fragment.
     */
    public static final ConstituentFragment newInstance(String category) {
        ConstituentFragment fragment = new ConstituentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void _refreshUI(Message msg) {
        // The superclass handles its own message codes first; codes not matched below do nothing
        // more here.
        super._refreshUI(msg);
        switch (msg.what) {
            // Ends the spinner and any pull-to-refresh with a success status, even though no new
            // code list arrives with this message.
            case 2:
                setLoadingVisibility(false);
                if (super.isRefreshing) {
                    super.isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                codeAdapter.setList(codes);
                break;
            case UIREADY:
                resetArrow();
                // Current header ids become the previous ones before the lookup for the new
                // sortField, so changeArrow can clear the old arrow and draw the new one.
                super.previousFieldIds = super.currentFieldIds;
                super.currentFieldIds = super.fieldIdsByName.get(super.sortField);
                changeArrow(super.currentFieldIds, super.previousFieldIds);
                sortPopup.setSortFieldOrder(super.sortField, super.sortOrder);
                break;
            // msg.obj is a comma-separated code string, e.g. "A,B" becomes codes [A, B]; an empty
            // result hides the spinner and returns before any sort data or quote request is set
            // up.
            case 8575494:
                String codeStr = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(codeStr, ","));
                codeAdapter.setList(codes);
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                    return;
                }
                structureDataForSort(codes);
                sendFirstListData();
                break;
            case 11113:
                UsQuoteHelper.handUSRemark(isStreaming);
                break;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> newQuoteValues) {
        setLoadingVisibility(false);
        if (isRefreshing) {
            isRefreshing = false;
            swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
        }
        codeAdapter.setList(codes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before initViews, which looks up every view inside rootView.
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_constituent, null);
        initRight(ConfigurationUtils.isUSQuoteTypeSs());
        chartAutoRefresh = false;
        initViews();
        return createView(rootView);
    }

    /**
     * Streaming mode also drops the per-code US subscriptions; polling mode only does the
     * superclass removal.
     */
    public void removeCurQuoteRequestTcp(List<String> codes) {
        super.removeCurQuoteRequestTcp(codes);
        if (super.isStreaming) {
            QuoteRequestCodes.removeUSListStockCodeData(codes);
        }
    }

    /**
     * Has no effect when polling; in streaming mode sortSeqNo is reset to -1 so the next
     * sendRequest skips removing a subscription that no longer exists.
     */
    public void removeRequest() {
        if (super.isStreaming) {
            QuoteRequestCodes.removeUSTradeStatus();
            QuoteRequestCodes.removeUSListStockCodeData(super.visibleCodes);
            RequestCommand.removeSortRequestTcp("20", super.sortSeqNo, super.sortField, true);
            super.sortSeqNo = -1;
        }
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> codes) {
        // Polling sends the codes joined as CSV, e.g. [A, B] as "A,B", and asks for trade status
        // through mHandler.
        if (!super.isStreaming) {
            UsQuoteHelper.sendTradeStatus(mHandler);
            RequestApi.requestUSStock(quoteListener, QuoteUtils.convertToCsvString(codes));
        } else {
            QuoteRequestCodes.requestUSListStockCodeData(codes);
        }
    }

    public void sendRequest(boolean isLoop) {
        if (super.isStreaming) {
            // Repeat (loop) calls send nothing in streaming mode; polling re-fetches the sorted
            // codes on every call.
            if (!isLoop) {
                QuoteRequestCodes.requestUSTradeStatus();
                // The old subscription is removed under prevSortField before the new one is stored
                // in sortSeqNo.
                if (super.sortSeqNo != -1) {
                    RequestCommand.removeSortRequestTcp("20", super.sortSeqNo, super.prevSortField, true);
                }
                super.sortSeqNo = RequestCommand.sendSortRequestTcp("20", super.sortSeqNo, super.commandType, category, super.sortField, super.sortOrder, 0, 5000, "",
                        UsQuoteHelper.getFilters(), "", true);
            }
        } else {
            RequestCommand.send4SortedCodes(mHandler, requestUrl, "20", category, super.sortField, super.sortOrder, 0, pageSize, "",
                    UsQuoteHelper.getFilters());
        }
    }

    public void setReturnData(String code, PorDataStruct quote, Map<String, Object> down) {
        UsQuoteHelper.setReturnCodeData(code, quote, down);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
}
