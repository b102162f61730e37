/*
 * Turns the raw chart rows into PriceData on a worker thread, applies them to the shared
 * ChartSettings, computes technical-indicator data, and hands the result to the fragment's handler
 * as a ChartDataPostTask. The code and interval are checked against the fragment's current
 * selection twice, before and after the slow steps. If the user switched symbol or tab in the
 * meantime, the result is dropped. Work on pendingCodes happens while holding the settings lock.
 */
package com.talrotia.library.mq.quote.cnapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;

import com.talrotia.library.android.util.LibUiUtils;

class ChartDataLoadThread extends Thread {

    final ChartDataCallback callback;
    final List list;

    ChartDataLoadThread(ChartDataCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        super.run();
        // The last flag is true only for tab indexes 0 and 1, the same tabs that skip the upper
        // indicator below.
        PriceData priceData = ChartDataUtil.createChartData(callback.dataType,list, callback.interval, QuoteSmallChartFrag.getCurrentIndex() == 0
                || QuoteSmallChartFrag.getCurrentIndex() == 1);
        // With dynamic tokens on, a missing result becomes an empty series of six lists, so later
        // steps get empty data instead of null.
        if(LibUiUtils.useDynamicToken&&priceData==null) {
            priceData = new PriceData();
            priceData.setTimeList(new ArrayList<String>());
            priceData.setOpenList(new ArrayList<Double>());
            priceData.setHighList(new ArrayList<Double>());
            priceData.setLowList(new ArrayList<Double>());
            priceData.setCloseList(new ArrayList<Double>());
            priceData.setVolumeList(new ArrayList<Long>());
        }
        // This stale check comes before the settings are touched, so a result for an old code or
        // interval never changes them.
        if (!callback.dataType.equals(QuoteSmallChartFrag.getCode(callback.refreshTask.chartFrag))
                || !callback.interval.equals(QuoteSmallChartFrag.getIntevelArray(callback.refreshTask.chartFrag)[QuoteSmallChartFrag.getCurrentIndex()]))
            return;
        //update real data
        synchronized (callback.refreshTask.settings) {
            // Codes queued while the request was in flight are replayed against the new data and
            // then cleared. Nothing happens if none are queued.
            if (priceData != null && !callback.refreshTask.settings.pendingCodes.isEmpty()) {
                callback.refreshTask.settings.setChartData(priceData);
                // priceData is known to be non-null here.
                ChartDataUtil.lastMinuteDate = priceData.getMaxTime();
                for (int i = 0; i < callback.refreshTask.settings.pendingCodes.size(); i++) {
                    QuoteSmallChartFrag.updateDataForChartOf(callback.refreshTask.chartFrag, callback.dataType, (Map) callback.refreshTask.settings.pendingCodes.get(i), callback.refreshTask.settings, false, true);
                }
                callback.refreshTask.settings.pendingCodes.clear();
            }
        }
        //update TI
        if (priceData != null) {
            // Upper indicators are computed only off tabs 0 and 1. Lower indicators are computed
            // on every tab, into the same map.
            if (QuoteSmallChartFrag.getCurrentIndex() != 0 && QuoteSmallChartFrag.getCurrentIndex() != 1) {
                ChartDataUtil.calTiData(priceData, callback.refreshTask.settings.getUpTiParams(), priceData.getTiDataMap());
            }
            ChartDataUtil.calTiData(priceData, callback.refreshTask.settings.getDownTiParams(), priceData.getTiDataMap());
        }
        //handle return text and draw line
        if (!callback.dataType.equals(QuoteSmallChartFrag.getCode(callback.refreshTask.chartFrag))
                || !callback.interval.equals(QuoteSmallChartFrag.getIntevelArray(callback.refreshTask.chartFrag)[QuoteSmallChartFrag.getCurrentIndex()]))
            return;
        // The view work is posted to the fragment's handler rather than done on this worker
        // thread.
        callback.refreshTask.chartFrag.mHandler.post(new ChartDataPostTask(this, priceData));
    }
}
