/*
 * Shows price depth for the futures of one underlying index picked from a spinner. structList
 * reads the index list from StockCodeCache and keeps entries whose position ends in "0". It then
 * posts setupSpinner to the handler. A spinner choice goes through selectPosition, which drops the
 * old depth and chart requests, rebuilds the code lists and the FutureQuote items in itemMap, and
 * resends requests unless this is the first setup. setUnderlyData copies incoming underlying
 * quotes into shared fields and items and flags isNeedRefresh, and handleUI writes those fields to
 * the header views.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.url.QuoteRequestCodes;
import com.talrotia.deltaasia.R;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureDepthFragment extends FutureChartFragment {

    private CustomSpinner spinner;
    private String[] underlyNames;
    /**
     * Short codes of the kept index entries, in the same order as underlyNames, so one spinner
     * position indexes both.
     */
    private List indexCodes = new ArrayList<String>();
    /**
     * Maps each short code to FutureUtils.getFutureUnderlyWOMth's result. Codes with an empty
     * result get no entry, so underlyCode becomes null when they are selected.
     */
    private Map underlyMonths;
    /**
     * Static, so the last selection is shared by every instance and survives onDestroyView;
     * setupSpinner restores it into the spinner.
     */
    private static int selectedPosition;
    /**
     * Latest underlying values, pushed into every item in codes by setUnderlyData.
     */
    public Double indexNominal, indexClose;
    /**
     * Preformatted two-decimal strings shown in the header by handleUI.
     */
    private String chg, chgPer;

    TransTextView underlyName;
    TransTextView nominalView;
    TransTextView chgView;
    TransTextView chgPerView;
    View contentView;

    /**
     * removeDepthRequests must run before the lists change, because it removes requests by the
     * current codes and underlyCode. isInit true skips sendRequestForCodes, as in setupSpinner's
     * first call.
     */
    private void selectPosition(int position, boolean isInit) {
        removeDepthRequests();
        selectedPosition = position;
        loadUnderlying(position);
        adapter.setSelectedPosition(0);
        if (!isInit)
            sendRequestForCodes();
    }

    /**
     * codes ends up as firstCodes (futures of the index code) followed by secondCodes (futures of
     * the code from getAHFTCode, added only when that code is non-empty). For example, two index
     * futures and one alternate give three codes, the index ones first.
     */
    private void loadUnderlying(int position) {
        String shortCode = (String) indexCodes.get(position);
        underlyCode = (String) underlyMonths.get(shortCode);
        codes.clear();
        firstCodes.clear();
        secondCodes.clear();
        showNightMap.clear();
        needsNightRefresh = true;
        if (indexCodes != null && position >= 0 && indexCodes.size() > position) {
            String indexCode = (String) indexCodes.get(position);
            AppUtil.setGAscreen("Futures_PriceDepth_F" + indexCode);
            String aCode = StockCodeCache.getAHFTCode(indexCode);
            if (!TextUtils.isEmpty(aCode)) {
                FutureUtils.getFutureCodes(secondCodes, aCode);
            }
            FutureUtils.getFutureCodes(firstCodes, indexCode);
            codes.addAll(firstCodes);
            codes.addAll(secondCodes);
        }
        buildDepthItems(codes, shortCode);
        // The label is set on the handler thread, and only once the content view exists.
        if (contentView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (underlyCode != null) {
                        underlyName.setText(FutureUtils.getUnderlyName(underlyCode));
                    }
                }
            });
        }
    }

    /**
     * Returns early until structList has built underlyNames. The popup width uses the display
     * height. The final call builds items for the saved selection without sending requests.
     */
    private void setupSpinner() {
        if (underlyNames == null) {
            return;
        }
        spinner = (CustomSpinner) rootView.findViewById(ViewIds.future_spinner);
        spinner.setPopupWidth(LibUiUtils.displayHeight);
        spinner.setIconVisibility(false);

        spinner.setAdapter(new CustomSpinner.StringArrayAdapter(underlyNames));
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {

            @Override
            public void onItemClick(int position) {
                selectPosition(position, false);
                listView.setSelection(0);
            }
        });
        spinner.setSelection(selectedPosition);
        selectPosition(selectedPosition, true);
    }

    /**
     * One item per code: a duplicate code overwrites the earlier entry. The boolean passed to
     * FutureQuote is true for codes that FutureUtils does not treat as night codes.
     */
    private void buildDepthItems(List<String> numlist, String shortCode) {
        itemMap.clear();
        for (String code : numlist) {
            FutureQuote item = new FutureQuote(!FutureUtils.isNightCode(code), code);
            item.setUnderlyCode(underlyCode);
            item.setShortCode(shortCode);
            itemMap.put(code, item);
        }
    }

    /**
     * Removes requests for the current codes and underlyCode, and stops chart TCP requests only
     * for charts that exist.
     */
    private void removeDepthRequests() {
        QuoteRequestCodes.removeFutureDepth(codes);
        QuoteRequestCodes.removeFutureDepthUnderly(underlyCode);

        if (leftChart != null) {
            leftChart.removeTcpRequest();
        }
        if (rightChart != null) {
            rightChart.removeTcpRequest();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_future_depth, null);
        // code108 is assigned before initViews and createView run.
        code108 = new String[]{"37", "41", "43"};
        initViews();
        return createView(rootView);
    }
    /**
     * Clears lists and detaches listeners. indexCodes is emptied, but the static selectedPosition
     * is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        indexCodes.clear();
        if (spinner != null) {
            spinner.setOnItemClickListener(null);
        }
        codes.clear();
        chartViews.clear();
        listView.setOnItemClickListener(null);
        secondCodes.clear();
        firstCodes.clear();
        codes.clear();
        itemMap.clear();
        adapter.notifyDataSetChanged();
        leftChart.clear();
        leftChart.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds removal of the "HSI" market state and the depth requests to the superclass cleanup.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        QuoteRequestCodes.removeMarketState("HSI");
        removeDepthRequests();
    }
    /**
     * Marks firstRun before requesting the "HSI" market state.
     */
    @Override
    public void sendRequest(boolean isRefresh) {
        super.sendRequest(isRefresh);
        firstRun = true;
        QuoteRequestCodes.requestMarketState("HSI");

    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        QuoteRequestCodes.requestFutureDepth(codes);
    }

    @Override
    public void sendRequestForUnderly() {
        super.sendRequestForUnderly();
        QuoteRequestCodes.requestFutureDepthUnderly(underlyCode);
    }

    /**
     * Ignores quotes for any code other than underlyCode. Fields "34" and "49" are copied into
     * each item found in itemMap. Fields "36" and "40" are formatted to two decimals. A quote
     * carrying only "40" still returns true and sets isNeedRefresh, although no item changes.
     */
    @Override
    public boolean setUnderlyData(QuoteStruct object) {
        boolean iUpdate = false;
        if (object.getCode().equals(underlyCode)) {
            Map<String, Object> dataMap = object.getFieldValueMap();
            if (dataMap.containsKey("34")) {
                indexNominal = (Double) dataMap.get("34");
                if (codes != null) {
                    for (int i = 0; i < codes.size(); ++i) {
                        FutureQuote model = itemMap.get(codes.get(i));
                        if (model != null) {
                            model.setIndexNominal(indexNominal);
                            iUpdate = true;
                        }
                    }
                }
            }
            if (dataMap.containsKey("49")) {
                indexClose = (Double) dataMap.get("49");
                for (int i = 0; i < codes.size(); ++i) {
                    FutureQuote model = itemMap.get(codes.get(i));
                    if (model != null) {
                        model.setIndexClose(indexClose);
                        iUpdate = true;
                    }
                }
            }
            if (dataMap.containsKey("36")) {
                iUpdate = true;
                chgPer = StringUtil.formatChgPer(dataMap.get("36"), 2, true);
            }
            if (dataMap.containsKey("40")) {
                iUpdate = true;
                chg = StringUtil.formateChg(dataMap.get("40"), 2, true);
            }

        }
        if (iUpdate) {
            isNeedRefresh = true;
        }
        return iUpdate;
    }
    /**
     * The header updates only when the map has an "underly" key and the content view exists. The
     * nominal value shows blank while indexNominal is null, and its colour comes from the sign of
     * chg, with the white colour resource passed along.
     */
    @Override
    public void handleUI(HashMap<String, Object> wholeDataMap) {
        super.handleUI(wholeDataMap);
        if (wholeDataMap.containsKey("underly") && contentView != null) {
            nominalView.setText(indexNominal == null ? "" : StringUtil.formatRoundNumber(indexNominal, 2));
            chgView.setText(chg);
            Object[] objs = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext,
                    chg, R.color.com_talrotia_white);
            nominalView.setTextColor((Integer) objs[0]);
            chgPerView.setText(chgPer);
        }
    }
        /**
         * Returns early when the cache has no list, leaving the spinner unset. Indices are
         * appended to indexCodes, not replaced.
         */
        @Override
    public void structList() {
        super.structList();
        List<IndexInfo> infos = StockCodeCache.getFutureDepthIndexList();
        if (infos == null)
            return;
        int count = infos.size();
        underlyMonths = new HashMap<String, String>();
        List<IndexInfo> tempInfoList = new ArrayList<IndexInfo>();

        for (int i = 0; i < count; ++i) {
            IndexInfo info = infos.get(i);
            // Keeps entries whose position ends in "0": positions "10", "11", "20" keep "10" and
            // "20".
            if (info != null && info.getPosition().endsWith("0"))
                tempInfoList.add(info);
        }
        underlyNames = new String[tempInfoList.size()];
        for (int i = 0; i < tempInfoList.size(); ++i) {
            IndexInfo info = tempInfoList.get(i);
            String shortCode = info.getCode();
            indexCodes.add(shortCode);
            underlyNames[i] = info.getName();
            String futureUnderlyWOMth = FutureUtils.getFutureUnderlyWOMth(shortCode);
            if (!TextUtils.isEmpty(futureUnderlyWOMth)) {
                underlyMonths.put(shortCode, futureUnderlyWOMth);
            }
        }
        // Spinner setup is posted to the handler rather than run on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setupSpinner();
            }
        });
    }
}
