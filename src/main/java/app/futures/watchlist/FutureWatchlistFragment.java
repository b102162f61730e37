/*
 * Shows the futures watchlist with quotes and charts fed by streaming subscriptions. initCodes
 * turns each saved watchlist entry into a firstCodes entry from its own underlying and a
 * secondCodes entry from its counterpart. It creates one FutureQuote per code in itemMap and
 * groups the quotes by underlying code in underlyMap. sendRequestForFuture and
 * sendRequestForUnderly subscribe those codes through QuoteRequestCodes, and removeRequest
 * unsubscribes whatever the lists hold at that moment. setUnderlyData copies incoming underlying
 * values into each grouped quote.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.url.QuoteRequestCodes;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureWatchlistFragment extends FutureChartFragment {
    private TransTextView noWatchlistView;
    /**
     * This class never sets it to true; when it is true, onResume rebuilds the codes once and
     * clears it.
     */
    public boolean needInitCodes = false;
    public List<String> rawCodes = new ArrayList<>();
    /**
     * Maps each underlying code to its FutureQuotes; it is null until initCodes runs, and the
     * subscribe and remove methods read its keys.
     */
    public Map<String, List<FutureQuote>> underlyMap;

    /**
     * Clears every list and the night-display map and sets needsNightRefresh before rebuilding
     * from FutureUtils.futureWatchList; codes ends up as all firstCodes followed by all
     * secondCodes.
     */
    public void initCodes() {
        firstCodes.clear();
        secondCodes.clear();
        codes.clear();
        needsNightRefresh = true;
        showNightMap.clear();
        rawCodes.clear();
        rawCodes.addAll(FutureUtils.futureWatchList);
        for (int i = 0; i < rawCodes.size(); i++) {
            String originalCode = rawCodes.get(i);
            // the last character of a watchlist entry encodes the month position
            String underlyCode = originalCode.substring(0, originalCode.length() - 1);
            char monthChar = originalCode.charAt(originalCode.length() - 1);
            // monthNum is getCharToInt's result minus one. A mapping of 0 gives -1, which adds no
            // firstCodes entry, and adds a secondCodes entry only as the null placeholder when no
            // counterpart exists.
            int monthNum = FutureUtils.getCharToInt(monthChar);
            monthNum--;
            String futureUnderly = StockCodeCache.getAHFTCode(underlyCode);
            if (!TextUtils.isEmpty(futureUnderly)) {
                List<String> futureMonthList = FutureUtils.getFutureMonth(futureUnderly);
                if (futureMonthList != null && futureMonthList.size() > monthNum && monthNum >= 0) {
                    // Example: counterpart X with months [M1, M2] and monthNum 0 gives X.M1.
                    secondCodes.add(futureUnderly + "." + futureMonthList.get(monthNum));
                } else if (monthNum >= 0) {
                    secondCodes.add(null);
                }
            } else {
                // A null placeholder keeps secondCodes aligned by position with firstCodes.
                secondCodes.add(null);
            }

            List<String> underlyMonthList = FutureUtils.getFutureMonth(underlyCode);
            if (underlyMonthList != null && underlyMonthList.size() > monthNum && monthNum >= 0) {
                firstCodes.add(underlyCode + "." + underlyMonthList.get(monthNum));
            }
        }
        codes.addAll(firstCodes);
        codes.addAll(secondCodes);
        // itemMap is rebuilt, so quotes for entries removed from the watchlist are dropped.
        itemMap.clear();
        underlyMap = new HashMap<>();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            boolean isDay = !FutureUtils.isNightCode(code);
            FutureQuote f = new FutureQuote(isDay, code);
            // This key groups the quote in underlyMap and is what setUnderlyData matches incoming
            // underlying codes against.
            String underlyCode = FutureUtils.getFutureUnderlyWMth(code);
            f.setUnderlyCode(underlyCode);
            // Null placeholders skip the short code; otherwise it is the text before the first
            // dot, with night codes mapped back through getAHFTKeyByValue.
            if (!TextUtils.isEmpty(code)) {
                String shortCode = code.substring(0, code.indexOf("."));
                if (FutureUtils.isNightCode(code)) {
                    shortCode = StockCodeCache.getAHFTKeyByValue(shortCode);
                }
                f.setShortCode(shortCode);
            }
            itemMap.put(code, f);

            List<FutureQuote> list = underlyMap.get(underlyCode);
            if (list != null) {
                list.add(f);
            } else {
                List<FutureQuote> l = new ArrayList<>();
                l.add(f);
                // A quote with an empty underlying code is left out of underlyMap, so it gets no
                // underlying updates.
                if (!TextUtils.isEmpty(underlyCode)) {
                    underlyMap.put(underlyCode, l);
                }
            }
        }

        // The view updates are posted through mHandler, so they happen on that handler's thread
        // once the lists are complete.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rawCodes == null || rawCodes.size() == 0) {
                    noWatchlistView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noWatchlistView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                // With no codes there is nothing to stream, so the loading indicator is hidden
                // here.
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                }

                if (firstCodes != null && firstCodes.size() > 0) {
                    // This relies on itemMap holding firstCodes.get(0), which was put in the
                    // loop above.
                    if (((FutureQuote) itemMap.get(firstCodes.get(0))).getMonthIndex() > 1) {
                        adapter.setSelectedPosition(-1);
                    } else {
                        adapter.setSelectedPosition(0);
                    }
                }
                adapter.setList(firstCodes, secondCodes);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // rootView exists here because onCreateView inflates it before calling initViews.
        noWatchlistView = (TransTextView) rootView.findViewById(ViewIds.no_watchlist);
        initViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_future_watchlist_bmp, null);
        code108 = new String[]{"37", "39", "41", "43"};
        initViews();
        return createView(rootView);
    }

    @Override
    public void onResume() {
        LibUiUtils.getmOrientationEventListener().disable();
        // The flag is cleared first, and the codes are rebuilt before super.onResume() runs.
        if (needInitCodes) {
            needInitCodes = false;
            initCodes();
        }
        super.onResume();
        AppUtil.setGAscreen("Futures_Watchlist");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        chartViews.clear();
        leftChart.clear();
        leftChart.clear();
    }

    @Override
    public void structList() {
        super.structList();
        initCodes();
        ((FutureWatchlistAdapter2) adapter).setShowName(true, FutureUtils.getNamesMap());
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        QuoteRequestCodes.removeFutureWatchlist(codes);
        QuoteRequestCodes.removeFutureWatchlistUnderly(new ArrayList<String>(underlyMap.keySet()));
        QuoteRequestCodes.removeMarketState("HSI");
        if(leftChart != null) {
            leftChart.removeTcpRequest();
        }
        if(rightChart != null) {
            rightChart.removeTcpRequest();
        }
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        super.sendRequest(isRefresh);
        if(!isRefresh){
            firstRun = true;
            QuoteRequestCodes.requestMarketState("HSI");
        }
    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        QuoteRequestCodes.requestFutureWatchlist(codes);
    }

    @Override
    public void sendRequestForUnderly() {
        super.sendRequestForUnderly();
        // Subscribes each distinct underlying key found in underlyMap.
        QuoteRequestCodes.requestFutureWatchlistUnderly(new ArrayList<String>(underlyMap.keySet()));
    }


    @Override
    public boolean setUnderlyData(QuoteStruct quoteStruct) {
        if (!TextUtils.isEmpty(quoteStruct.getCode()) && underlyMap != null && underlyMap.containsKey(quoteStruct.getCode())) {

            Map<String, Object> map = quoteStruct.getFieldValueMap();
            List<FutureQuote> l = underlyMap.get(quoteStruct.getCode());
            if (map.containsKey("34")) {
                Double nominal = (Double) map.get("34");
                if (codes != null) {
                    for (int i = 0; i < l.size(); i++) {
                        FutureQuote item = l.get(i);
                        if (item != null) {
                            item.setIndexNominal(nominal);
                            isNeedRefresh = true;
                        }
                    }
                }
            }
            if (map.containsKey("49")) {
                Double nominal = (Double) map.get("49");
                for (int i = 0; i < l.size(); i++) {
                    FutureQuote item = l.get(i);
                    if (item != null) {
                        item.setIndexClose(nominal);
                        isNeedRefresh = true;
                    }
                }
            }
        }
        return isNeedRefresh;
    }

    @Override
    public boolean isAllStreaming() {
        return true;
    }


    @Override
    public void sendChartData(FutureQuote quote) {
        if (quote != null) {
            underlyCode = FutureUtils.getFutureUnderlyWMth(quote.getCode());
        }
        super.sendChartData(quote);
    }
}
