/*
 * Fires 500 ms after a press in plot 0 and shows the crosshair at the pressed index, if that press
 * is still undecided and held.
 */
package app.chart2;

import android.view.View;

class CrossValueUpdateTask implements Runnable {

    final ChartTouchListener touchListener;
    final int index;

    CrossValueUpdateTask(ChartTouchListener touchListener, int index) {
        this.touchListener = touchListener;
        this.index = index;
    }

    @Override
    public void run() {
        // A mode already chosen by a move, or a cleared pressTime after lifting, cancels the task.
        if (touchListener.touchMode != -1 || touchListener.pressTime == -1L) {
            return;
        }
        touchListener.pressTime = -1L;
        // The series may have been replaced during the delay, so an index outside the current
        // close list shows nothing.
        if (this.index >= touchListener.fragment.chartModel.getChartData().getCloseList().size()) {
            return;
        }
        touchListener.fragment.chartListener.updateCrossValue(this.index, touchListener.fragment.chartModel.getChartData().getCloseList().get(this.index));
        touchListener.touchMode = 1;
        ChartFragment.getTimeLayout(touchListener.fragment).setVisibility(View.GONE);
        ChartFragment.getOhlcLayout(touchListener.fragment).setVisibility(View.VISIBLE);
    }
}
