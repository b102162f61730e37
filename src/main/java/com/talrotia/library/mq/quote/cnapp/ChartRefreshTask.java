/*
 * Starts a chart load for the code and interval in ChartSettings, if they still match the
 * fragment's selection. When needSendOrRemoveTcp says so, it first subscribes to streaming data.
 * The command type is "0" or "1", depending on the update setting. It then clears pendingCodes and
 * sends the data request, with a ChartDataCallback stamped with the current request time and a
 * ChartErrorListener.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.text.TextUtils;

import app.chart2.ChartSettings;
import app.chart.data.ChartDataUtil;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.external.utils.SettingLibHelper;

class ChartRefreshTask implements Runnable {

    final QuoteSmallChartFrag chartFrag;
    final ChartSettings settings;

    ChartRefreshTask(QuoteSmallChartFrag chartFrag, ChartSettings settings) {
        this.chartFrag = chartFrag;
        this.settings = settings;
    }

    @Override
    public void run() {
        String code = settings.getCode();
        String interval = settings.getInterval();
        // An empty code or interval means no request is sent at all.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(interval)) return;
        if (!code.equals(QuoteSmallChartFrag.getCode(chartFrag)) || !interval.equals(QuoteSmallChartFrag.getIntevelArray(chartFrag)[QuoteSmallChartFrag.getCurrentIndex()])) {
            return;
        }
        boolean is1m = ChartDataUtil.is1Min(interval);
        // The command type is stored on the fragment before subscribing, so later code can read
        // which mode was used.
        if (chartFrag.needSendOrRemoveTcp(code, QuoteSmallChartFrag.getReqType(chartFrag))) {
            if (SettingLibHelper.updateType == SettingLibHelper.SS) {
                chartFrag.commandType = "0";
            } else {
                chartFrag.commandType = "1";
            }
            ChartCommand.subscribeSSData(code, interval, chartFrag.commandType, ChartDataUtil.isUSStockIndex(code));
        }
        // Pending codes are cleared before sending, so only codes queued during this request are
        // replayed by the load thread.
        settings.pendingCodes.clear();
        // Tabs 0 and 1 request exactly their chart size. Other tabs ask for 50 more, so size 100
        // requests 150, and the extra points fall left of the range ChartDataPostTask shows.
        ChartCommand.sendGetDataChart_New(new ChartDataCallback(this, QuoteSmallChartFrag.getCurRequestTime(chartFrag), interval),
                new ChartErrorListener(this), code, interval, "OPEN|HIGH|LOW|CLOSE|VOL", QuoteSmallChartFrag.getReqType(chartFrag), is1m, QuoteSmallChartFrag.getCurrentIndex() == 0
                        || QuoteSmallChartFrag.getCurrentIndex() == 1 ? QuoteSmallChartFrag.getChartSizeArray(chartFrag)[QuoteSmallChartFrag.getCurrentIndex()] : QuoteSmallChartFrag.getChartSizeArray(chartFrag)[QuoteSmallChartFrag.getCurrentIndex()] + 50);
    }
}
