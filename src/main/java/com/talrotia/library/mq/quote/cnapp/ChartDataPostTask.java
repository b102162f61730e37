/*
 * Runs on the fragment's handler and pushes a loaded PriceData into the day/week/month chart view.
 * It uses the code and interval the load thread captured. Tabs 0 and 1 get time-axis info from
 * ChartDataUtil. Other tabs get no time info and an explicit x range that shows the last
 * chart-size points. It then sets indicator lists, previous close and the data, stores the data in
 * settings, hides the loading view and redraws.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.view.View;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;

class ChartDataPostTask implements Runnable {

    final ChartDataLoadThread loadThread;
    final PriceData priceData;

    ChartDataPostTask(ChartDataLoadThread loadThread, PriceData priceData) {
        this.loadThread = loadThread;
        this.priceData = priceData;
    }

    @Override
    public void run() {
        // Compares against the settings' current code and interval, so a result that went stale
        // while queued on the handler is ignored.
        if (loadThread.callback.dataType.equals(loadThread.callback.refreshTask.settings.getCode())
                && loadThread.callback.interval.equals(loadThread.callback.refreshTask.settings.getInterval())) {
            // The chart view may not exist yet or any more. In that case nothing is updated and
            // the loading view stays as it is.
            if (loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart == null) return;
            loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setCode(QuoteSmallChartFrag.getCode(loadThread.callback.refreshTask.chartFrag), QuoteSmallChartFrag.getReqType(loadThread.callback.refreshTask.chartFrag));
            // Tabs 0 and 1 take their x axis from the time info for the code, so no x range is set
            // here.
            if (QuoteSmallChartFrag.getCurrentIndex() == 0 || QuoteSmallChartFrag.getCurrentIndex() == 1) {
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setTimeInfo(ChartDataUtil.getTimeInfo(
                        QuoteSmallChartFrag.getCode(loadThread.callback.refreshTask.chartFrag)), loadThread.callback.interval);
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setUpTiList(loadThread.callback.refreshTask.settings.getUpTiParams());
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setDownTiList(loadThread.callback.refreshTask.settings.getDownTiParams());
            } else {
                // Null time info is passed on the other tabs, and the x range computed below is
                // used instead.
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setTimeInfo(null, loadThread.callback.interval);
                // The right edge is at least 20, so a short series still spans 21 slots: with 5
                // points, xEnd is 20, not 4.
                int count = priceData == null ? 0 : priceData.size();
                int xEnd = Math.max(count - 1, 20);
                // Shows only the last chart-size points, clamped at 0: with 300 points and size
                // 100, xStart is 200.
                int xStart = Math.max(count - QuoteSmallChartFrag.getChartSizeArray(loadThread.callback.refreshTask.chartFrag)[QuoteSmallChartFrag.getCurrentIndex()], 0);
                // Each bound is widened by half a slot so the end bars are not cut off: with 300
                // points and size 100, the range is 199.5 to 299.5.
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setXRange(xStart - 0.5, xEnd + 0.5);
                //TI 參數
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setUpTiList(loadThread.callback.refreshTask.settings.getUpTiParams());
                loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setDownTiList(loadThread.callback.refreshTask.settings.getDownTiParams());
            }
            // Previous close and indicator lists are set before setChartData, so the data is
            // applied with them in place.
            loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setPrvClose(QuoteSmallChartFrag.getPrvClose(loadThread.callback.refreshTask.chartFrag));
            loadThread.callback.refreshTask.chartFrag.dayWeekMonthChart.setChartData(priceData, QuoteSmallChartFrag.getTiConfig(loadThread.callback.refreshTask.chartFrag));
            // The same data is stored in settings as well, overwriting what the load thread
            // stored.
            loadThread.callback.refreshTask.settings.setChartData(priceData);
            QuoteSmallChartFrag.getChartLoadingView(loadThread.callback.refreshTask.chartFrag).setVisibility(View.GONE);
            // Hiding the loading view and invalidating come last, after all chart state has been
            // set.
            QuoteSmallChartFrag.invalidateChartViewOf(loadThread.callback.refreshTask.chartFrag);
        }
    }
}
