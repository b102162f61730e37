/*
 * Prepares the fragment for the current code and interval, then sends the chart data request. It
 * picks the axis number format from the chart view's type and the code, installs it on the chart
 * view, and subscribes to updates when the fragment asks for it. A ChartDataHandler and a
 * ChartErrorListener tied to this task receive the reply.
 */
package app.chart2;

import com.talrotia.library.android.request.ChartCommand;

import app.chart.data.ChartDataUtil;

import java.text.DecimalFormat;

class ChartRequestTask implements Runnable {

    final ChartFragment fragment;
    final ChartSettings params;

    ChartRequestTask(ChartFragment fragment, ChartSettings params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void run() {
        String code = params.getCode();
        String interval = params.getInterval();
        // A null or empty code means no chart is selected, so no format is set and nothing is
        // sent.
        if (code == null || "".equals(code)) {
            return;
        }
        ChartCommand.ReqTypeOfChart type = fragment.chartView.getType();
        if (type == ChartCommand.ReqTypeOfChart.Stock) {
            if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                fragment.decimalFormat = new DecimalFormat("0.00");
            } else {
                fragment.decimalFormat = new DecimalFormat("0.000");
            }
        } else if (type == ChartCommand.ReqTypeOfChart.Index) {
            fragment.decimalFormat = new DecimalFormat("0.00");
        } else {
            // The part of the code before the first dot, with "F" in front, selects the decimals:
            // for example, "ABC.X" becomes "FABC", and "ABC" with no dot also becomes "FABC".
            // Codes that are not listed get four decimals.
            String futureCode = "F" + (code.indexOf(".") >= 0 ? code.substring(0, code.indexOf(".")) : code);
            if ("FHSI".equals(futureCode) || "FHS1".equals(futureCode) || "FHHI".equals(futureCode) || "FHH1".equals(futureCode) ||
            "FMHI".equals(futureCode) || "FMH1".equals(futureCode) || "FMCH".equals(futureCode) || "FMC1".equals(futureCode)) {
                fragment.decimalFormat = new DecimalFormat("0");
            } else if ("FCHH".equals(futureCode)) {
                fragment.decimalFormat = new DecimalFormat("0.0");
            } else if ("FVHS".equals(futureCode)) {
                fragment.decimalFormat = new DecimalFormat("0.00");
            } else {
                fragment.decimalFormat = new DecimalFormat("0.0000");
            }
        }
        fragment.chartView.setAxisValueFmt(fragment.decimalFormat);
        if(fragment.needSendOrRemoveTcp(code, type))
            ChartCommand.subscribeSSData(code, interval, "0", ChartDataUtil.isUSStockIndex(code));
        // The settings can change while the subscription call runs, so the request is sent only if
        // the captured code and interval are still current.
        if (!code.equals(params.getCode()) || !interval.equals(params.getInterval())) {
            return;
        }
        // Clearing the queue here means the loader replays only those updates queued after this
        // request was sent.
        params.pendingCodes.clear();
        // Asks for 401 points; ChartDataLoader keeps 400 and stores the extra first close as
        // latestValue.
        ChartCommand.sendGetDataChart_New(new ChartDataHandler(this, interval), new ChartErrorListener(this), code, interval,
                "OPEN|HIGH|LOW|CLOSE|VOL", type, false, 401);

    }
}
