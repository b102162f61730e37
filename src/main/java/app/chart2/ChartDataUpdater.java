/*
 * Runs on the fragment's handler with a loaded series and gives it to the chart listener, unless
 * the code or interval changed since the load, in which case it is dropped.
 */
package app.chart2;

import app.chart.data.PriceData;

class ChartDataUpdater implements Runnable {

    final ChartDataLoader loader;
    final PriceData data;

    ChartDataUpdater(ChartDataLoader loader, PriceData data) {
        this.loader = loader;
        this.data = data;
    }

    @Override
    public void run() {
        if (!loader.handler.dataType.equals(loader.handler.task.params.getCode()) ||
                !loader.handler.interval.equals(loader.handler.task.params.getInterval())) {
            return;
        }
        loader.handler.task.fragment.chartListener.changeNewChartData(loader.handler.task.params, data);
    }
}
