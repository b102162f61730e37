/*
 * Receives the rows of a chart data response and passes them, together with this handler, to a new
 * ChartDataLoader thread so parsing runs off the calling thread.
 */
package app.chart2;

import app.talrotia.request.ChartDataRequest;

import java.util.List;

class ChartDataHandler extends ChartDataRequest {

    final ChartRequestTask task;
    final String interval;

    ChartDataHandler(ChartRequestTask task, String interval) {
        this.task = task;
        this.interval = interval;
    }

    @Override
    public void handleChartData(List<String> rows) {
        new ChartDataLoader(this, rows).start();
    }
}
