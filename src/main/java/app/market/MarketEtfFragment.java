/*
 * Shows one list of Hong Kong funds chosen by the type argument ("ETF", "REIT" or "LIP"), ordered
 * by the server and filled with delayed quotes. A refresh calls sendSortRequest, which asks for
 * codes sorted by the current sortField and sortOrder and passes mHandler for the reply, handled
 * as message 8575494 carrying a comma-separated code string. _refreshUI replaces codes with that
 * order in place and starts a CurCodesThread for the codes on screen. sendCurCodesData requests
 * quotes for codes by type and writes them into resultMap. Each quote batch or error posts message
 * 2, which ends the loading and pull states and redraws the list.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchlistAdapter3;

import java.util.List;
import java.util.Map;

public class MarketEtfFragment extends SortableQuoteFragment{
    private WatchlistAdapter3 adapter;
    private String sortUrl;
    /**
     * Server list id taken from type in initRequestParams: "4" for ETF, "15" for REIT, "16" for
     * LIP; any other type leaves it null.
     */
    private String sortType;
    /**
     * Read only from the fragment arguments in onCreate; initRequestParams calls type.equals, so
     * the fragment must be created with a type argument, as newInstance does.
     */
    private String type;
    private View rootView;

    private void initView(View rootView) {
        headerViewIds = new int[] { ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer };
        // REIT lists get sort column "43" and the title background where the other types get "289"
        // instead.
        if("REIT".equals(type)){
            sortNames = new String[] { "1", "2", "34", "40", "36","37","38","43","55" };
            AppUtil.setTitleSortBG(rootView);
        }else{
            sortNames = new String[] { "1", "2", "34", "40", "36","37","38","55","289" };
        }
        findTitleAndSetClick(rootView);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The adapter shares codes, resultMap and bitmapCache with the base fragment, so clearing
        // or refilling codes in place shows up in the list without building a new adapter.
        adapter = new WatchlistAdapter3(codes, resultMap, bitmapCache);
        // Adapter row type 0 is used for REIT and 4 for every other type.
        if("REIT".equals(type))
            adapter.setType(0);
        else
            adapter.setType(4);
        listView.setAdapter(adapter);

        swipe = (PullToRefreshLayout)rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()	{
            @Override
            public void onRefresh() {
                isRefreshing=true;
                // isRefreshing lets the next message 2 close the pull animation once the data is
                // back.
                performRequest(SettingLibHelper.updateType==SettingLibHelper.SS);
            }
        });
        setSwipeToListView(swipe);
        listView.setOnScrollListener(this);
    }

    private void initRequestParams(){
        // The sort URL comes from a string resource formatted with "content_dl".
        sortUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, "content_dl");

        if(type.equals("ETF")){
            sortType = "4";
        }else if(type.equals("REIT")){
            sortType = "15";
        }else if(type.equals("LIP")){
            sortType = "16";
        }

        requestParam = RequestCommand.groupIdParam + "=dl";
    }

    /**
     * The type travels in the arguments Bundle so onCreate reads it again, including when the
     * system recreates the fragment.
     */
    public static final MarketEtfFragment newInstance(String type){
        MarketEtfFragment fragment = new MarketEtfFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what){
            case 2:
                setLoadingVisibility(false);
                if(isRefreshing){
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                // setList re-binds the same shared codes list before redrawing, so the rows follow
                // the latest server order.
                adapter.setList(codes);
                adapter.notifyDataSetChanged();
                break;
            // Handles the sorted code string: codes is cleared and refilled in place with the
            // split values, so "a,b,c" gives three codes in that order; structureDataForSort runs
            // on the new list, charts are requested for the visible rows, and message 2 redraws.
            case 8575494:
                String sortedCodes = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(sortedCodes, ","));
                structureDataForSort(codes);
                new StaticChartListFragment.CurCodesThread(QuoteUtils.getTempListWithScreenCache(listView,codes)).start();
                mHandler.sendEmptyMessage(2);
                break;
            case 7859631:
                String[] time = (String[]) msg.obj;
                TabbedFragment.secondLabel.setVisibility(View.VISIBLE);
                // The second label shows the delayed-quote tip, the HK refresh time and the
                // data-provider remark, joined by LibUiUtils.getComma.
                TabbedFragment.secondLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + QuoteUtils.getAllRefreshTime(time, "HK") + LibUiUtils.getComma() + LibUiUtils.getString(StringIds.remark_provided_by_talrotia));
                break;
        }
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
    public void sendCurCodesData(List<String> currCodes){
        // Quotes for all given codes go out as one CSV string together with type; replies for
        // codes no longer in codes, or without a resultMap entry, are ignored.
        RequestApi.requestMarketETFCurCodeList(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue quoteQueue) {
                if(quoteQueue.size() > 0){
                    for(QuoteStruct quoteStruct : quoteQueue.getQueue() ){
                        String quotekey = quoteStruct.getCode();
                        Map<String,Object> field = quoteStruct.getFieldValueMap();
                        if(!TextUtils.isEmpty(quotekey)){
                            if(codes.contains(quotekey)){
                                PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(quotekey);
                                if(porDataStruct != null){
                                    setReturnData(quotekey, porDataStruct, field);
                                    needRefresh = true;
                                }
                            }
                        }
                    }
                }
                // One redraw is posted per batch, not per quote. needRefresh is reset so the next
                // batch starts clean.
                if(needRefresh)	{
                    needRefresh = false;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void errorResponse() {
                // An error still posts message 2 so the loading view and the pull state are
                // cleared.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void handleTime(String[] time) {
                mHandler.sendMessage(Message.obtain(mHandler,7859631,time));
            }
        },QuoteUtils.convertToCsvString(currCodes), type);

    }

    @Override
    public void sendRequest(boolean needRequestPer) {
        // Every refresh asks the server for the code order again, so quotes are fetched only after
        // a new sorted list arrives.
        sendSortRequest();
    }

    public void sendSortRequest() {
        // Sort category "6", the list id from sortType and the current sortField and sortOrder are
        // sent, with 0 and 500 as the range arguments.
        RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", sortType, sortField, sortOrder, 0, 500, "","");
    }

    @Override
    public void setReturnData(String code, PorDataStruct pd, Map<String, Object> fieldValueMap) {
        app.market.QuoteUtils.setReturnCodeData(code, pd, fieldValueMap);
        // REIT quotes get the HK fields on top of the common ones; ETF and LIP get the ETF fields
        // instead.
        if("REIT".equals(type))
            app.market.QuoteUtils.setReturnCodeDataHK(code, pd, fieldValueMap);
        else
            app.market.QuoteUtils.setReturnCodeDataETF(code, pd, fieldValueMap);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Each known type passes its own screen name to AppUtil.setGAscreen when shown; any
            // other type passes none.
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
