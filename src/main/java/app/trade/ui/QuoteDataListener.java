/*
 * Receives quote callbacks for a PlaceOrderHkFragment and writes the results into that fragment's
 * views. handleTime shows either the real-time or the delayed status line and formats the time
 * held in quoteMap. handleQuoteData walks each quote in a batch: it forwards close data to the
 * small chart, updates the stock info and merges the fields into one map. That map is then posted
 * to the fragment's handler. quoteMap is kept by reference, so the time shown is whatever the map
 * holds when the callback runs.
 */
package app.trade.ui;

import android.view.View;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.HashMap;

import app.resources3.StringIds;

class QuoteDataListener implements RefreshContentLibFragment.DataCallback {
    private final PlaceOrderHkFragment fragment;
    private final String stockCode;
    private final HashMap quoteMap;

    QuoteDataListener(PlaceOrderHkFragment fragment,String stockCode,HashMap quoteMap) {
        this.fragment=fragment;
        this.stockCode=stockCode;
        this.quoteMap=quoteMap;
    }

    @Override
    public void handleTime(String[] str) {
        PlaceOrderHkFragment.getStatusView(fragment).setVisibility(View.VISIBLE);
        // In real-time mode the quote counter is shown. In delayed mode it is hidden, but its text
        // is still refreshed with the current user count.
        if (QuoteUtils.getRtData().isRT()) {
            PlaceOrderHkFragment.getStatusText(fragment).setText(LibUiUtils.getString(StringIds.com_talrotia_update_realtime));
            PlaceOrderHkFragment.getQuoteCountView(fragment).setVisibility(View.VISIBLE);
            PlaceOrderHkFragment.getQuoteCountView(fragment).setText(
                            LibUiUtils.getString(StringIds.com_talrotia_remark_quote_count)
                                            + LibUiUtils.getUserCount());
        } else {
            PlaceOrderHkFragment.getStatusText(fragment).setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15));
            PlaceOrderHkFragment.getQuoteCountView(fragment).setVisibility(View.GONE);
            PlaceOrderHkFragment.getQuoteCountView(fragment).setText(
                            LibUiUtils.getString(StringIds.com_talrotia_remark_quote_count)
                                            + LibUiUtils.getUserCount());
        }
        // When the map has no "time" entry the label is blanked instead of keeping an older value.
        fragment.timeText.setText(quoteMap.get("time")!= null
                        ? QuoteUtils.formatTime(
                                        quoteMap.get("time").toString())
                        : "");
    }

    @Override
    public void handleQuoteData(QuoteQueue dataSet) {

        // An empty batch changes nothing and posts nothing.
        if (dataSet.size() > 0) {

            HashMap<String, Object> returnData = new HashMap<>();
            for (QuoteStruct q : dataSet.getQueue()) {
                // Close data reaches the chart only when the chart exists, close notices are
                // enabled and this quote's fields contain key "49".
                if (fragment.smallChartFrag != null && PlaceOrderHkFragment.isCloseNoticeEnabled(fragment)) {
                    if (q.getFieldValueMap().containsKey("49")) {
                        fragment.smallChartFrag.handleClose(q.getCode(),
                                        q.getFieldValueMap());
                    }
                }
                fragment.updateStockInfo(stockCode, q.getFieldValueMap());
                // Fields from every quote in the batch build up in the single returnData map.
                fragment.setReturnData(q.getFieldValueMap(), returnData);
            }
            // The posted task gets its own copy, so it does not read returnData directly when it
            // runs later.
            final HashMap<String, Object> snapshot = new HashMap<>(returnData);
            if (returnData.size() > 0) {
                // The static setReturnData runs later on the fragment handler's thread. Nothing is
                // posted if no fields were collected.
                fragment.mHandler.post(() -> this.dispatchReturnData(snapshot));
            }
        }

    }

    @Override
    public void errorResponse() {

    }

    private void dispatchReturnData(HashMap<String, Object> data) {
        PlaceOrderHkFragment.setReturnData(fragment, data);
    }
}
