/*
 * Shows one ranking list of quotes in a pull-to-refresh list, driven by a rank type and rank index
 * passed as fragment arguments. onCreate turns the type into a market code, and onCreateView
 * builds the list and calls applyRankIndex to pick the sort field, order and filter for the index.
 * sendRequest then issues one sort request with those values. The type, and for type 0 whether the
 * index is 4, picks which request, removal and return-data routines from QuoteRequestCodes and
 * QuoteUtils are used. Updates reach the screen through adapter.notifyDataSetChanged.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchlistAdapter3;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.mq.basefragments.QuoteListBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketRankFragment2 extends QuoteListBaseFragment {
    private final String ascCode = "A";
    private final String descCode = "D";
    /**
     * Sort defaults; applyRankIndex overwrites them for indexes 0 to 6 and leaves them unchanged
     * for any other index.
     */
    public String sortOrder = "D";
    public String sortField = "235";
    private String marketCode = "1";
    /**
     * An empty string means no filter; only indexes 0 and 1 set one.
     */
    private String filterExpr = "";

    /**
     * Both come from the arguments and stay 0 when there are none; type 0 with index 4 selects the
     * separate short-sell routines in every switch below.
     */
    private int rankType;
    private int rankIndex;
    private View rootView;


    private void initViews() {
        initPullToRefresh(rootView);
        AppUtil.initHeaderTitle(rootView);

        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The adapter is built on the inherited codes, resultMap and chartImages collections, so
        // notifying it after they change shows the new data.
        adapter = new WatchlistAdapter3(codes, resultMap, chartImages);
        listView.setAdapter(adapter);

        if(swipe.getPullable())
            setSwipeToListView(swipe);

        listView.setOnScrollListener(this);
        // Relies on rankIndex already being read in onCreate, which runs before onCreateView.
        applyRankIndex(rankIndex);
    }

    // Picks the sort field, order and filter for the selected ranking tab
    private void applyRankIndex(int rankIndex2) {
        marketType = RequestCommand.groupIdParam + "=rt";
        // Cleared first so a filter from index 0 or 1 does not carry over; for example index 2
        // ends with field "235", order "D" and no filter.
        filterExpr = "";
        switch (rankIndex2) {
            // Indexes 0 and 1 sort the same field in opposite directions and keep only rows above
            // or below zero on it.
            case 0:
                sortField = "36";
                sortOrder = "D";
                filterExpr = "36>0";
                break;
            case 1:
                sortField = "36";
                sortOrder = "A";
                filterExpr = "36<0";
                break;
            case 2:
                sortField = "235";
                sortOrder = "D";
                break;
            case 3:
                sortField = "38";
                sortOrder = "D";
                break;
            case 4:
                sortField = "78";
                sortOrder = "D";
                break;
            case 5:
                sortField = "95";
                sortOrder = "D";
                break;
            case 6:
                sortField = "96";
                sortOrder = "D";
                break;
        }
    }

    public static final MarketRankFragment2 newInstance(int type, int index) {
        MarketRankFragment2 fragment = new MarketRankFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        // The keys must match the ones read back in onCreate.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // Only messages with what equal to 2 refresh the list here, after the base class has
        // handled the message.
        if (msg.what == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            rankType = args.getInt("type");
            rankIndex = args.getInt("index");
            // A type outside 0 to 2 keeps marketCode at "1".
            switch (rankType) {
                case 0:
                    marketCode = "1";
                    break;
                case 1:
                    marketCode = "3";
                    break;
                case 2:
                    marketCode = "2";
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_rank, null);
        initViews();
        return createView(rootView);
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> curQuotes) {
        removeMarketHKRank(curQuotes);

    }

    public void removeMarketHKRank(List<String> curQuotes) {
        switch (rankType) {
            case 0:
                // Branches the same way as requestMarketHKRank, so removal follows the routine
                // chosen when requesting.
                if (rankIndex != 4) {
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

    @Override
    public void removeRequest() {
        // Cancels the sort request by its sequence number before resetting that number to -1, then
        // drops the subscriptions for requestedCodes.
        RequestCommand.removeSortRequestTcp("6", sortSeqNo, sortField);
        sortSeqNo = -1;
        removeMarketHKRank(requestedCodes);
    }

    public void requestMarketHKRank(List<String> subCodes) {
        switch (rankType) {
            case 0:
                if (rankIndex != 4) {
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
    public void sendCurQuoteRequestTcp(List<String> subCodes) {
        requestMarketHKRank(subCodes);
    }

    @Override
    public void sendRequest(boolean isRefersh) {
        ((WatchlistAdapter3)adapter).setType(rankType);
        // The adapter type is first set to rankType, then replaced with 3 for the short-sell case.
        if (rankType == 0 && rankIndex == 4) {
            ((WatchlistAdapter3)adapter).setType(3);
        }

        // A refresh sends no new sort request; otherwise the request carries the market code, sort
        // field, order, the numbers 0 and 20, and the filter.
        if (!isRefersh) {
            sendSortRequest("6", marketCode, sortField, sortOrder, 0, 20, "", filterExpr, "");
        }

    }

    @Override
    public void setReturnData(String code, PorDataStruct porData, Map<String, Object> quoteData) {
        // Common fields are filled first, then the fields specific to the rank type.
        QuoteUtils.setReturnCodeData(code, porData, quoteData); //set return data


        switch (rankType) {
            case 0:
                if (rankIndex != 4) {
                    QuoteUtils.setReturnCodeDataHK(code, porData, quoteData); //set return data
                } else {
                    QuoteUtils.setReturnCodeDataShortSell(code, porData, quoteData); //set return data
                }
                break;
            case 1:
                QuoteUtils.setReturnCodeDataWarrant(code, porData, quoteData); //set return data
                break;
            case 2:
                QuoteUtils.setReturnCodeDataCbbc(code, porData, quoteData); //set return data
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posting to mHandler runs the screen report after this call returns instead of inside
            // it; a type outside 0 to 2 reports nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rankType == 0) {
                        AppUtil.setGAscreen("HKStock_Ranking_Stock");
                    } else if (rankType == 1) {
                        AppUtil.setGAscreen("HKStock_Ranking_Warrant");
                    } else if (rankType == 2) {
                        AppUtil.setGAscreen("HKStock_Ranking_CBBC");
                    }
                }
            });
        }
    }

}
