/*
 * Shows an ETF, REIT or LIP list through the TCP request path of SortHeaderIdFragment, which
 * handles the sorting and rows. This class picks the server list id and the default sort, chooses
 * which quote fields to apply for each type, and forwards subscribing and unsubscribing codes to
 * the ETF calls of QuoteRequestCodes. sendRequest and removeRequest keep at most one sort
 * subscription open, tracked by sortSeqNo, where -1 means none is open.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.mq.basefragments.SortHeaderIdFragment;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.watchlist2.WatchlistAdapter3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketEtfQuoteFragment extends SortHeaderIdFragment{
    private String type;
    private String sortType;
    private View rootView;

    private void initView(View rootView) {
        fieldIds = new int[] { ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer };
        // REIT gets sort column "43" and the title background, while the other types get "289"
        // instead.
        if("REIT".equals(type)){
            sortFields = new String[] { "1", "2", "34", "40", "36","37","38","43","55" };
            AppUtil.setTitleSortBG(rootView);
        }else{
            sortFields = new String[] { "1", "2", "34", "40", "36","37","38","55","289" };
        }
        findTitleAndSetClick(rootView);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        adapter = new WatchlistAdapter3(codes, resultMap, chartImages);
        if("REIT".equals(type))
            ((WatchlistAdapter3)adapter).setType(0);
        else
            ((WatchlistAdapter3)adapter).setType(4);
        listView.setAdapter(adapter);
        initPullToRefresh(rootView);
        // swipe is set up by initPullToRefresh just above and is attached to the list only when it
        // reports itself pullable.
        if (swipe.getPullable())
            setSwipeToListView(swipe);
        listView.setOnScrollListener(this);
    }

    public static final MarketEtfQuoteFragment newInstance(String type){
        MarketEtfQuoteFragment fragment = new MarketEtfQuoteFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initRequestParams(){
        // All three types start sorted by field "235" in order "D", and only the list id differs;
        // any other type leaves these values unchanged.
        if(type.equals("ETF")){
            sortType = "4";
            sortField = "235";
            sortOrder = "D";
        }else if(type.equals("REIT")){
            sortType = "15";
            sortField = "235";
            sortOrder = "D";
        }else if(type.equals("LIP")){
            sortType = "16";
            sortField = "235";
            sortOrder = "D";
        }
        marketType = RequestCommand.groupIdParam + "=rt";
    }

    @Override
    public void _refreshUI(Message msg) {
        // The base handler runs first, and message 2 then also redraws the list.
        super._refreshUI(msg);
        switch (msg.what) {
            case 2:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> fieldValueMap) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_etf_main,null);
        initRequestParams();
        initView(rootView);
        return createView(rootView);
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> codes){
        QuoteRequestCodes.removeMarketETF(codes);
    }

    @Override
    public void removeRequest() {
        // The sort subscription is dropped before sortSeqNo is reset to -1, so sendRequest
        // will not try to remove it a second time.
        RequestCommand.removeSortRequestTcp("6", sortSeqNo, sortField);
        sortSeqNo = -1;
        QuoteRequestCodes.removeMarketETF(requestedCodes);
        // requestedCodes is emptied once their quote subscriptions are dropped, so a later removal
        // has nothing left to repeat.
        requestedCodes.clear();
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> codes){
        QuoteRequestCodes.requestMarketETF(codes);
    }

    @Override
    public void sendRequest(boolean needRequestPer) {
        // An open sort subscription is removed using prevSortField rather than the current
        // sortField before the new sort is sent.
        if(sortSeqNo != -1){
            RequestCommand.removeSortRequestTcp("6", sortSeqNo, prevSortField);
        }
        // The new sort uses category "6", the list id from sortType, and 0 and 500 as the range
        // arguments.
        sendSortRequest("6", sortType, sortField, sortOrder, 0, 500, "","","");
    }

    @Override
    public void setReturnData(String code, PorDataStruct pd, Map<String, Object> fieldValueMap) {
        // QuoteUtils here is app.market.QuoteUtils; REIT quotes get the HK fields and the other
        // types get the ETF fields, after the common ones.
        QuoteUtils.setReturnCodeData(code, pd, fieldValueMap);
        if("REIT".equals(type))
            QuoteUtils.setReturnCodeDataHK(code, pd, fieldValueMap);
        else
            QuoteUtils.setReturnCodeDataETF(code, pd, fieldValueMap);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each known type passes its own screen name to AppUtil.setGAscreen when shown; any other
        // type passes none.
        if(isVisibleToUser){
            if("ETF".equals(type)){
                AppUtil.setGAscreen("HKStock_Sector_ETF");
            }else if("REIT".equals(type)){
                AppUtil.setGAscreen("HKStock_Sector_Reits");
            }else if("LIP".equals(type)){
                AppUtil.setGAscreen("HKStock_Sector_LIP");
            }
        }
    }
}
