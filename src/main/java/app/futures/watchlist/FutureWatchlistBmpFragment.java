/*
 * Builds a futures watchlist screen whose quotes arrive through one-off request callbacks.
 * initCodes turns each saved watchlist entry into two codes: one from the entry's own underlying
 * and one from its counterpart looked up through StockCodeCache. It creates one FutureQuote per
 * code in codeToQuote and groups those quotes by underlying code in underlyMap.
 * sendRequestForFuture fetches quotes for every code, and sendRequestForUnderly fetches the
 * underlying values that setUnderlyData copies into each grouped quote. initCodes must run before
 * the request methods, because they read codes and underlyMap.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureWatchlistBmpFragment extends FutureContentFragment {
    private TransTextView noWatchlistView;
    private TextView footerView;
    /**
     * This class never sets it to true; when it is true, onResume rebuilds the codes once and
     * clears it.
     */
    public boolean needInitCodes = false;
    /**
     * Copy of FutureUtils.futureWatchList taken on each initCodes run; whether it is empty decides
     * if the no-watchlist message shows.
     */
    public List<String> rawCodes = new ArrayList<String>();
    /**
     * Maps each underlying code to every FutureQuote built on it; it is null until initCodes first
     * runs and is replaced by a new map on each run.
     */
    public Map<String, List<FutureQuote>> underlyMap;

    /**
     * Resets every code list and firstLoad, then rebuilds them from the watchlist; codes ends up
     * as all underlyCodes followed by all futureCodes.
     */
    public void initCodes() {
        underlyCodes.clear();
        futureCodes.clear();
        codes.clear();
        positionFlags.clear();
        firstLoad = true;
        rawCodes.clear();
        rawCodes.addAll(FutureUtils.futureWatchList);
        for (int i = 0; i < rawCodes.size(); i++) {
            String originalCode = rawCodes.get(i);
            // the last character of a watchlist entry encodes the month position
            String underlyCode = originalCode.substring(0, originalCode.length() - 1);
            char monthChar = originalCode.charAt(originalCode.length() - 1);
            // getCharToInt's result is shifted down by one to index the month list from zero: a
            // character that maps to 1 selects the first listed month, one that maps to 2 the
            // second.
            int monthNum = FutureUtils.getCharToInt(monthChar);
            monthNum--;
            // An empty lookup result means the entry has no counterpart, and only a null
            // placeholder is added for it.
            String futureUnderly = StockCodeCache.getAHFTCode(underlyCode);
            if(!TextUtils.isEmpty(futureUnderly)) {
                List<String> futureMonthList = FutureUtils.getFutureMonth(futureUnderly);
                // If the month list is too short, a null placeholder is added so futureCodes stays
                // aligned with underlyCodes, as the adapter pairs the two lists by position.
                if (futureMonthList != null && futureMonthList.size() > monthNum) {
                    // Example: counterpart X with months [M1, M2] and monthNum 1 gives X.M2.
                    futureCodes.add(futureUnderly + "." + futureMonthList.get(monthNum));
                } else {
                    futureCodes.add(null);
                }
            } else {
            	futureCodes.add(null);
            }

            // The entry's own underlying gets a code only when its month list is long enough;
            // otherwise nothing is added here.
            List<String> underlyMonthList = FutureUtils.getFutureMonth(underlyCode);
            if(underlyMonthList != null && underlyMonthList.size() > monthNum){
            	underlyCodes.add(underlyCode + "." + underlyMonthList.get(monthNum));
            }
        }
        codes.addAll(underlyCodes);
        codes.addAll(futureCodes);
        // codeToQuote is rebuilt from scratch, so quotes for entries removed from the watchlist do
        // not linger.
        codeToQuote.clear();
        underlyMap = new HashMap<String, List<FutureQuote>>();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            // The day or night session is decided per code and fixed in the quote when it is
            // constructed.
            boolean isDay = !FutureUtils.isNightCode(code);
            FutureQuote f = new FutureQuote(isDay, code);
            // This key groups the quote in underlyMap, and setUnderlyData later matches incoming
            // underlying codes against the same key.
            String underlyCode = FutureUtils.getFutureUnderlyWMth(code);
            f.setUnderlyCode(underlyCode);
            codeToQuote.put(code, f);
            // Null placeholders from futureCodes skip this. For other codes the short code is the
            // text before the first dot, so X.M2 gives X, and night codes are mapped back through
            // getAHFTKeyByValue.
            if(!TextUtils.isEmpty(code)) {
                String shortCode = code.substring(0, code.indexOf("."));
                if(FutureUtils.isNightCode(code)) {
                    shortCode = StockCodeCache.getAHFTKeyByValue(shortCode);
                }
                f.setShortCode(shortCode);
            }

            // When underlyCode is empty the new list is never stored, so that quote receives no
            // underlying updates.
            List<FutureQuote> list = underlyMap.get(underlyCode);
            if (list != null) {
                list.add(f);
            } else {
                List<FutureQuote> l = new ArrayList<FutureQuote>();
                l.add(f);
                if(!TextUtils.isEmpty(underlyCode)) {
                    underlyMap.put(underlyCode, l);
                }
            }
        }

        // The view changes are posted through mHandler instead of being made inline, so they run
        // on that handler's thread after all the lists are complete.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty watchlist hides the list and shows the no-watchlist message in its
                // place.
                if (rawCodes == null || rawCodes.size() == 0) {
                    noWatchlistView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noWatchlistView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                if (underlyCodes != null && underlyCodes.size() > 0) {
                    // If the first row's quote has a month index above 1, no row is preselected
                    // (-1); otherwise row 0 is.
                    if (((FutureQuote) codeToQuote.get(underlyCodes.get(0))).getMonthIndex() > 1) {
                        adapter.setSelectedPosition(-1);
                    } else{
                        adapter.setSelectedPosition(0);
                    }
                }
                adapter.setList(underlyCodes, futureCodes);
            }
        });
    }

    @Override
    public void initViews() {
        // selectedCode is assigned before super.initViews() runs.
        selectedCode = LibUiUtils.getString(StringIds.com_talrotia_future_remark_show_chart);
        super.initViews();
        // The footer is inflated without a parent and added after super.initViews() has set up
        // listView; handleTime later writes the refresh time into it.
        footerView = (TextView) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_future_footer_view, null);
        LibUiUtils.setTextSize(footerView, 13f);
        listView.addFooterView(footerView);
        adapter.setNeedChangeBg(true);
        // rootView must already exist here, which holds because onCreateView inflates it before
        // calling initViews.
        noWatchlistView = (TransTextView) rootView.findViewById(ViewIds.no_watchlist);
        initViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated first because initViews looks up views inside it.
        rootView = inflater.inflate(LayoutIds.com_talrotia_future_watchlist_bmp, null);
        code108 = new String[]{"37", "39", "41", "43"};
        initViews();
        return createView(rootView);
    }

    @Override
    public void onResume() {
        LibUiUtils.getmOrientationEventListener().disable();
        // The flag is cleared before rebuilding, so a later resume does not rebuild again unless
        // the flag is set anew; the rebuild runs before super.onResume().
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
        // Drops the chart references held for the destroyed view and detaches the item click
        // listener.
        chartViews.clear();
        listView.setOnItemClickListener(null);
        futureChart.clear();
        futureChart.clear();
    }

    @Override
    public void structList() {
        super.structList();
        initCodes();
        adapter.setShowName(true, FutureUtils.getNamesMap());
    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        futureCodeText = "";
        underlyCodeText = "";
        // underlyCodeText carries the comma-separated text of every entry in codes, both
        // underlying and counterpart codes.
        underlyCodeText = QuoteUtils.convertToCsvString(codes);
        // With no codes there is nothing to request, so the loading indicator is hidden and no
        // request is sent.
        if ("".equals(underlyCodeText)) {
            setLoadingVisibility(false);
            return;
        }

        // The adapter receives the current lists before the request goes out.
        adapter.setList(underlyCodes, futureCodes);
        RequestApi.requestFutureQuoteRT(new RefreshContentLibFragment.DataCallback() {

            @Override
            public void handleQuoteData(QuoteQueue quoteQueue) {
                // Incoming quotes go to handleDataStruct, the same handler the item-click request
                // uses.
                handleDataStruct(quoteQueue);
            }

            @Override
            public void handleTime(String time[]) {
                setLoadingVisibility(false);
                // Both chart slots and the footer get the same refresh time, computed from the
                // response times for HK.
                chartCodes[0] = QuoteUtils.getAllRefreshTime(time, "HK");
                chartCodes[1] = QuoteUtils.getAllRefreshTime(time, "HK");
                footerView.setText(LibUiUtils.getString(StringIds.com_talrotia_future_rt) + QuoteUtils.getAllRefreshTime(time, "HK") + "\n" + LibUiUtils.getString(StringIds.com_talrotia_future_remark_watchlist));
            }

            @Override
            public void errorResponse() {

            }
        }, underlyCodeText);
    }

    @Override
    public void sendRequestForUnderly() {
        super.sendRequestForUnderly();
        List<String> l;
        // Requests each distinct underlying key once; underlyMap must already be built by
        // initCodes, since it is null before that.
        l = new ArrayList<String>(underlyMap.keySet());
        String code = QuoteUtils.convertToCsvString(l);
        RequestApi.requestFutureUnderly(quoteListener, code);
    }


    @Override
    public boolean setUnderlyData(QuoteStruct quoteStruct) {
        super.setUnderlyData(quoteStruct);
        boolean flag = false;

        if (!TextUtils.isEmpty(quoteStruct.getCode()) && underlyMap != null && underlyMap.containsKey(quoteStruct.getCode())) {

            Map<String, Object> map = quoteStruct.getFieldValueMap();
            List<FutureQuote> l = underlyMap.get(quoteStruct.getCode());
            if (l != null) {
                for (int i = 0; i < l.size(); i++) {
                    FutureQuote item = l.get(i);
                    if (item != null) {
                        if (map.containsKey("34")) {
                            // Values under these keys are cast to Double, so any other type stored
                            // there throws ClassCastException.
                            item.setIndexNominal((Double) map.get("34"));
                        }

                        if (map.containsKey("49")) {
                            item.setIndexClose((Double) map.get("49"));
                        }
                        flag = true;
                        pendingRefresh = true;
                    }
                }
            }

        }
        return flag;
    }

    @Override
    protected void sendRequestOnItemClick(int position, FutureQuote dayQuote, FutureQuote nightQuote) {
        super.sendRequestOnItemClick(position, dayQuote, nightQuote);
        if(dayQuote != null) {
            String dayCode = dayQuote.getCode();
            String code = dayCode;
            if(nightQuote != null){
                String nightCode = nightQuote.getCode();
                code += "," + nightCode;
            }
            RequestApi.requestFutureQuoteRT(new RefreshContentLibFragment.DataCallback() {

                @Override
                public void handleQuoteData(QuoteQueue quoteQueue) {
                    handleDataStruct(quoteQueue);
                }

				@Override
                public void handleTime(String time[]) {
                }

                @Override
                public void errorResponse() {

                }
            }, code);
        }
    }
}
