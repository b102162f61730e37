/*
 * Shows the stocks of one industry as a sortable quote list, with the industry chosen from a
 * spinner and a bar above the list fed by the industry's own quote. structList fills the industry
 * codes and names, picks the selected index, then sets the spinner adapter. A spinner click calls
 * removeRequest for the old industry before it switches industryCode and calls performRequest.
 * sendRequest subscribes to the bar data and to a sort request for the current code, while
 * handleQuoteStruct and _refreshUI pass updates to the list adapter and the bar through mHandler
 * messages 2 and 1003. restoreSelection reads and clears the shared QuoteUtils.isRtMode flag to
 * move the selection to QuoteUtils.refreshTimeText.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist2.WatchlistAdapter3;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.QuoteADUIBar;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortHeaderIdFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行业总览
 */
public class IndustryOverviewFragment3 extends SortHeaderIdFragment {

    private View rootView;
    private QuoteADUIBar aduBar;
    private CustomSpinner spinner;
    private List<String> spinnerNames = new ArrayList<>();
    /**
     * Position of industryCode within industryCodes and the spinner; structList resets it to 0
     * before searching for a match.
     */
    private int selectedIndex;
    /**
     * Code of the industry whose list and bar are shown; when it is empty, sendRequest hides the
     * loading view and sends nothing.
     */
    private String industryCode;
    private List<String> industryCodes = new ArrayList<>();
    /**
     * Last value of field "160" received for industryCode, which the bar shows on message 1003; it
     * stays null until the first such quote arrives.
     */
    private TradeCountBucket fieldValue;
    /**
     * Number of rows asked for in each sort request, counted from row 0.
     */
    private int requestCount = 2000;
    public static IndustryOverviewFragment3 instance;

    private void initViews() {
        // These three settings configure the base class's market, display columns and sort
        // columns, so they are set before the header and list are wired up.
        marketType = RequestCommand.groupIdParam + "=rt";
        fieldIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
        sortFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43", "55"};
        AppUtil.setTitleSortBG(rootView);
        findTitleAndSetClick(rootView);
        initPullToRefresh(rootView);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The adapter is given the base class's codes, resultMap and chartImages collections, so
        // changes to them appear after notifyDataSetChanged.
        adapter = new WatchlistAdapter3(codes, resultMap, chartImages);
        listView.setAdapter((WatchlistAdapter3) adapter);
        if (swipe.getPullable())
            setSwipeToListView(swipe);
        listView.setOnScrollListener(this);

        spinner = (CustomSpinner) rootView.findViewById(ViewIds.spinner);
        spinner.setPopupWidth(LibUiUtils.displayHeight);
        int padding = CustomSpinner.padding;
        spinner.setListViewPadding(padding, padding, padding, padding);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {

            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                // Runs while industryCode still holds the old code, so the subscriptions of the
                // old industry are released; switching the code first would release the new one
                // instead.
                removeRequest();
                industryCode = industryCodes.get(position);
                aduBar.setCode(industryCode);
                performRequest(false);
                // Moves the list back to its first row for the newly chosen industry.
                listView.setSelection(0);
            }
        });
        aduBar = (QuoteADUIBar) rootView.findViewById(ViewIds.bar_ll);
    }

    /**
     * Returns true only when the flag is set and QuoteUtils.refreshTimeText matches an entry; for
     * example, codes [A, B, C] with "C" give selectedIndex 2. The flag is cleared first, so a
     * second call returns false. When nothing matches, industryCode is still replaced but
     * selectedIndex is kept.
     */
    private boolean restoreSelection() {
        if (QuoteUtils.isRtMode) {
            QuoteUtils.isRtMode = false;
            industryCode = QuoteUtils.refreshTimeText;
            for (int i = 0; i < industryCodes.size(); i++) {
                if (industryCodes.get(i).equals(industryCode)) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case 2:
                adapter.notifyDataSetChanged();
                break;
            case 1003:
                if (fieldValue != null) {
                    aduBar.setVisibility(View.VISIBLE);
                    aduBar.update(fieldValue);
                }
                break;
            // sortedId falls back to 0 when sortField has no entry in idByFieldName, and the arrow
            // then moves from the previous header to the current one.
            case UIREADY:
                resetArrow();
                prevSortedId = sortedId;
                sortedId = 0;
                if ((idByFieldName.get(sortField)) != null) {
                    sortedId = (Integer) idByFieldName.get(sortField);
                }
                changeArrow(sortedId, prevSortedId);
                sortPopup.setSortFieldOrder(sortField, sortOrder);
                break;
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct qs, HashMap<String, Object> dataMap) {
        super.handleQuoteStruct(qs, dataMap);
        // quote update
        String code = qs.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, Object> map = qs.getFieldValueMap();
        // Only the quote of the selected industry itself feeds the bar; quotes of the listed
        // stocks are left to the base class.
        if (code.equals(industryCode)) {
            if (map.containsKey("160")) {
                fieldValue = (TradeCountBucket) map.get("160");
                // The bar is updated in _refreshUI through this message, not directly here.
                mHandler.sendEmptyMessage(1003);
            }
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> dataMap) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the industry before the list is rebuilt, so structList selects its spinner entry when
     * the code is among industryCodes.
     */
    public void jumpFromUpDownIndustry(String industry) {
        industryCode = industry;
        structList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_industryoverview, null);
        // UIREADY is sent only after initViews, so the sort header views that its handler updates
        // already exist.
        code108 = new String[]{"77"};
        initViews();
        mHandler.sendEmptyMessage(UIREADY);
        instance= this;
        return createView(rootView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void removeRequest() {

        // Uses the current industryCode, which is why callers change it only after this method
        // returns.
        QuoteRequestCodes.removeADUI(industryCode);

        // Releases the sort subscription for the current industry. sortSeqNo is then -1, so
        // sendRequest will not try to remove it again.
        RequestCommand.removeSortRequestTcp("2", sortSeqNo, sortField);
        sortSeqNo = -1;

        // requestedCodes is emptied after release so that the next request starts from an empty
        // set.
        QuoteRequestCodes.removeIndustryOverviewListCodes(requestedCodes);
        requestedCodes.clear();
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> codes) {
        QuoteRequestCodes.requestIndustryOverviewListCodes(codes);
    }

    @Override
    public void sendRequest(boolean isAutoRefresh) {
        // Releases the previous sort subscription under prevSortField, unless removeRequest has
        // already done so and set sortSeqNo to -1.
        if (sortSeqNo != -1) RequestCommand.removeSortRequestTcp("2", sortSeqNo, prevSortField);

        if (TextUtils.isEmpty(industryCode)) {
            setLoadingVisibility(false);
            return;
        }

        QuoteRequestCodes.requestADUI(industryCode);

        this.sendSortRequest("2", industryCode, sortField, sortOrder, 0, requestCount, "", "", "");
    }

    @Override
    public void setReturnData(String code, PorDataStruct pds, Map<String, Object> fieldValueMap) {
        // Written fully qualified because the imported library QuoteUtils has the same simple
        // name; both calls fill pds from fieldValueMap.
        app.market.QuoteUtils.setReturnCodeData(code, pds, fieldValueMap);
        app.market.QuoteUtils.setReturnCodeDataHK(code, pds, fieldValueMap);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            AppUtil.setGAscreen("HKStock_Industry");
            // The spinner is moved only when restoreSelection found a matching industry.
            if (restoreSelection())
                spinner.setSelection(selectedIndex);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void structList() {
        super.structList();
        // Refills industryCodes in the order that getIndustryOrderByEnName produces.
        app.market.QuoteUtils.getIndustryOrderByEnName(industryCodes, 0);
        spinnerNames.clear();
        selectedIndex = 0;
        for (int i = 0; i < industryCodes.size(); i++) {
            String code = industryCodes.get(i);
            spinnerNames.add(StockCodeCache.getIndustryName(0, code, SettingLibHelper.globalLan));
            if (code.equals(industryCode))
                selectedIndex = i;
        }
        // When the flag is set and matches, this overrides the selection found by the loop above.
        restoreSelection();
        // Index 0 means either a match at the first entry or no match; in both cases industryCode
        // becomes the first code. For example, codes [A, B] with industryCode "X" give "A". An
        // empty list leaves industryCode unchanged.
        if (selectedIndex == 0 && industryCodes.size() > selectedIndex)
            industryCode = industryCodes.get(selectedIndex);
        // The spinner is updated in a Runnable posted to mHandler, after both lists have been
        // built.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                spinner.setAdapter(new CustomSpinner.StringArrayAdapter(spinnerNames));
                spinner.setSelection(selectedIndex);
            }
        });
    }
}
