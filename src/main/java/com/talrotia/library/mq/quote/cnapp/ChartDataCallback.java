/*
 * Receives the chart rows for one request and drops them unless its request time still matches the
 * fragment's current request time, so only the newest request is applied.
 */
package com.talrotia.library.mq.quote.cnapp;

import java.util.List;

import app.talrotia.request.ChartDataRequest;

class ChartDataCallback extends ChartDataRequest {

    final ChartRefreshTask refreshTask;
    final String interval;

    ChartDataCallback(ChartRefreshTask refreshTask, long requestTime, String interval) {
        super(requestTime);
        this.refreshTask = refreshTask;
        this.interval = interval;
    }

    @Override
    public void handleChartData(List<String> list) {
        // discard all old request
        if (since != QuoteSmallChartFrag.getCurRequestTime(refreshTask.chartFrag)) return;
        // Parsing and drawing setup run off the calling thread, on a new ChartDataLoadThread.
        new ChartDataLoadThread(this, list).start();
    }

}
