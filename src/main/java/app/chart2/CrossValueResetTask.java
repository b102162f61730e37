/*
 * Closes the crosshair: clears the cross value with NaN, shows the time layout and hides the OHLC
 * layout; ChartTouchListener schedules it 2 s after releasing a crosshair.
 */
package app.chart2;

import android.view.View;

class CrossValueResetTask implements Runnable {

    final ChartTouchListener touchListener;

    CrossValueResetTask(ChartTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.chartListener.updateCrossValue(Double.NaN, Double.NaN);
        ChartFragment.getTimeLayout(touchListener.fragment).setVisibility(View.VISIBLE);
        ChartFragment.getOhlcLayout(touchListener.fragment).setVisibility(View.GONE);
    }
}
