/*
 * Runs on the fragment's handler: loads settings from the thread's bundle first, then refreshes
 * the chart.
 */
package app.chart2;

class PostLoadTask implements Runnable {

    final DataRequestThread thread;

    PostLoadTask(DataRequestThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        ChartFragment.loadSettingsFor(thread.fragment, thread.bundle);
        ChartFragment.refreshChartFor(thread.fragment);
    }
}
