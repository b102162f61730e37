/*
 * Shows the stocks of one US industry code (currentCode) as a sortable list, with a bar above it
 * for that industry's field 160 data. Streaming mode subscribes to sort results, the industry's
 * field 160 data and list quotes. Otherwise it fetches the field 160 row over HTTP and passes the
 * sort request to send4SortedCodes, with results handled as handler message 8575494.
 * jumpFromUpDownIndustry must set the code before any request is sent, or loading just stops.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.QuoteADUIBar;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.formatter.TradeCountFormatter;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.UsListAdapter;

public class UsIndustryOverviewFragment extends SortHeaderFragment {
    private View rootView;
    private QuoteADUIBar quoteBar;
    private String currentCode;
    private String quoteUrl;
    /**
     * Last field 160 value, kept so message 1003 can update the bar on the handler's thread.
     */
    private TradeCountBucket latestAduiData;

    private void initViews() {
        // The five view ids pair by position with the five defaultSortFields; sortFields adds
        // three more keys.
        fieldIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
        defaultSortFields = new String[]{"1", "4", "34", "40", "36"};
        sortFields = new String[]{"1", "4", "34", "40", "36", "37", "38", "43"};
        findTitleAndSetClick(rootView, sortField, true);
        AppUtil.setTitleSortBG(rootView);
        initPullToRefresh(rootView);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        codeAdapter = new UsListAdapter(codes, resultMap);
        listView.setAdapter(codeAdapter);
        // Swipe support is attached to the list only when the pull layout reports it can pull.
        if (swipe.getPullable()) {
            setSwipeToListView(swipe);
        }
        listView.setOnScrollListener(this);
        quoteBar = (QuoteADUIBar) rootView.findViewById(ViewIds.bar_ll);
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        codeAdapter.notifyDataSetChanged();
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case 2:
                codeAdapter.notifyDataSetChanged();
                break;
            // Sent by handleQuoteStruct; the bar stays hidden until a value has arrived.
            case 1003:
                if (latestAduiData != null) {
                    quoteBar.setVisibility(View.VISIBLE);
                    quoteBar.update(latestAduiData);
                }
                break;
            case 11113:
                UsQuoteHelper.handUSRemark(isStreaming);
                break;
            // Moves the sort arrow from the previous column to the one for sortField and syncs the
            // popup with the current field and order.
            case UIREADY:
                resetArrow();
                previousFieldIds = currentFieldIds;
                currentFieldIds = fieldIdsByName.get(sortField);
                changeArrow(currentFieldIds, previousFieldIds);
                sortPopup.setSortFieldOrder(sortField, sortOrder);
                codeAdapter.notifyDataSetChanged();
                break;
            case 8575494:
                // msg.obj is a comma-separated code string. The list is replaced, and quotes are
                // requested only when at least one code came back.
                String sortCodes = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(sortCodes, ","));
                updateAdapterCodes(codes);
                setLoadingVisibility(false);
                if (isRefreshing) {
                    compeleteRefresh();
                }
                if (codes.size() > 0) {
                    structureDataForSort(codes);
                    sendFirstListData();
                }
                break;
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> fields) {
        super.handleQuoteStruct(quoteStruct, fields);
        String code = quoteStruct.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map fieldsMap = quoteStruct.getFieldValueMap();
        // Only the industry code's own push carries the bar data; quotes for listed stocks are
        // left to the parent.
        if (code.equals(currentCode)) {
            if (fieldsMap.containsKey("160")) {
                latestAduiData = (TradeCountBucket) fieldsMap.get("160");
                mHandler.sendEmptyMessage(1003);
            }

        }
    }


    public void jumpFromUpDownIndustry(String indCode) {
        // Must be called before sendRequest; with an empty code both request paths stop loading
        // and return.
        currentCode = indCode;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_industryoverview, null);
        code108 = new String[]{"90_US"};
        initRight(ConfigurationUtils.isUSQuoteTypeSs());
        // RT quote users get the "content" path; others use "content_dl" in the sort URL built
        // below.
        String url1 = ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl";
        initViews();
        // Queues the arrow setup for the handler to run after this method returns.
        mHandler.sendEmptyMessage(UIREADY);
        quoteUrl = String.format(ApiUrls.usCommonSortPath, url1);
        return createView(rootView);
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> list) {
        if (isStreaming) {
            QuoteRequestCodes.removeUSListStockCodeData(list);
        }
    }

    @Override
    public void removeRequest() {
        // Only streaming mode holds subscriptions. sortSeqNo is reset to -1 so that sendRequest
        // does not remove the same sort request again.
        if (isStreaming) {
            //移除adui
            QuoteRequestCodes.removeADUIUS(currentCode);
            //上次的排序
            RequestCommand.removeSortRequestTcp("21", sortSeqNo,
                    sortField, true);
            sortSeqNo = -1;
            //上次的code
            QuoteRequestCodes.removeUSListStockCodeData(previousCodes);
            previousCodes.clear();
        }
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> list) {
        if (isStreaming) {
            QuoteRequestCodes.requestUSListStockCodeData(list);
        } else {
            UsQuoteHelper.sendTradeStatus(mHandler);
            RequestApi.requestUSStock(quoteListener, QuoteUtils.convertToCsvString(list));
        }
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        // In streaming mode a refresh sends nothing, since data arrives as pushes; a new request
        // first drops the old sort under prevSortField.
        if (isStreaming) {
            if (!isRefresh) {
                if (sortSeqNo != -1) {
                    RequestCommand.removeSortRequestTcp("21", sortSeqNo,
                            prevSortField, true);
                }
                if (TextUtils.isEmpty(currentCode)) {
                    setLoadingVisibility(false);
                    return;
                }
                QuoteRequestCodes.requestADUIUS(currentCode);
                QuoteRequestCodes.requestUSTradeStatus();
                // Asks for the industry's stocks sorted by sortField, from offset 0 up to 2000
                // rows.
                sendSortRequest("21", currentCode, sortField, sortOrder, 0, 2000,
                        "", UsQuoteHelper.getFilters(), "", true);
            }
        } else {
            if (TextUtils.isEmpty(currentCode)) {
                setLoadingVisibility(false);
                return;
            }
            // The bar's code is set through the handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    quoteBar.setCode(currentCode);
                }
            });
            RequestApi.requestUSIndustryADUI(new Response.Listener<List<String>>() {
                @Override
                public void onResponse(List<String> resultList) {
                    // Row 2 of the reply holds the field ids and row 3 the matching CSV values;
                    // with four rows or fewer nothing happens. The column titled "160" is parsed
                    // into a TradeCountBucket and shown on the bar.
                    if (resultList.size() > 3) {
                        String[] title = resultList.get(2).split(",");
                        try {
                            String[] value = StringUtil.buildCsvArray(resultList.get(3));
                            for (int i = 0; i < title.length; i++) {
                                if ("160".equals(title[i])) {
                                    if (!TextUtils.isEmpty(value[i])) {
                                        quoteBar.setVisibility(View.VISIBLE);
                                        latestAduiData = (TradeCountBucket) TradeCountFormatter.getInstance().formatString(value[i]);
                                        quoteBar.update(latestAduiData);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, currentCode);
            RequestCommand.send4SortedCodes(mHandler, quoteUrl, "21",
                    currentCode, sortField, sortOrder, 0, 2000,
                    "", UsQuoteHelper.getFilters());
        }
    }


    @Override
    public void setReturnData(String code, PorDataStruct porDataStruct, Map<String, Object> fieldsMap) {
        // Field mapping for each returned stock is handled by UsQuoteHelper.
        UsQuoteHelper.setReturnCodeData(code, porDataStruct, fieldsMap);
    }

}
