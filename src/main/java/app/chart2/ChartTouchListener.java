/*
 * Turns touch events on the chart into a crosshair, a drag, a fling or a pinch zoom, all of which
 * act on the x-axis value range. Mode is held in touchMode, and a press is not yet decided while
 * pressTime is set. A press inside plot 0 starts a 500 ms timer (CrossValueUpdateTask), and later
 * move events resolve it into a crosshair or a drag. Two fingers switch to pinch mode. Releasing
 * the finger flings after a drag, or schedules CrossValueResetTask after a crosshair. Positions
 * are turned into data indices through the chart view's xAxis, where index i sits at value i.
 */
package app.chart2;

import android.view.MotionEvent;
import android.view.View;

import account.ChartUtils.LinearMapper;

class ChartTouchListener implements View.OnTouchListener {

    final ChartFragment fragment;
    final long longPressTimeout = 500L;

    int touchMode = -1; // -1 none, 0 drag, 1 press, 2 pinch
    long pressTime = -1L;

    float startX;
    float secondX;

    double startValue;
    double endValue;

    float downX;
    float downY;
    float touchSlop = 3.0F;

    LinearMapper pinchRange;

    ChartTouchListener(ChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        double xLow;
        double xHigh;
        int curIndex;
        // Every event goes to the fragment's velocity tracker before any early return, so a later
        // fling has the full movement history.
        ChartFragment.addVelocityMovementFor(fragment, event);

        if (fragment.chartModel.getChartData() == null || fragment.chartModel.getChartData().size() == 0)
            return false;
        // When a second finger lands, any open crosshair is cleared and the data values under both
        // fingers are recorded. pinchRange then maps those two values to whatever pixels the
        // fingers move to.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            ChartFragment.stopScrollFor(fragment);
            if (touchMode == 1) {
                fragment.chartListener.updateCrossValue(Double.NaN, Double.NaN);
                ChartFragment.getTimeLayout(fragment).setVisibility(View.VISIBLE);
                ChartFragment.getOhlcLayout(fragment).setVisibility(View.GONE);
            }
            startX = event.getX(0);
            secondX = event.getX(1);
            startValue = fragment.chartView.xAxis.toValue(startX).doubleValue();
            endValue = fragment.chartView.xAxis.toValue(secondX).doubleValue();
            pinchRange = new LinearMapper();
            pinchRange.setValueRange(startValue, endValue);
            touchMode = 2;
            return true;
        }
        if (event.getPointerCount() == 2) {
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                touchMode = -1;
            } else if (touchMode == 2) {
                double maxZoom = Math.max(10, fragment.chartView.getItemCount());
                // Pinning the recorded values to the fingers' current x positions and reading back
                // the plot's left and right edges gives the new visible range.
                pinchRange.setPixelRange(event.getX(0), event.getX(1));
                xLow = pinchRange.toValue(fragment.chartView.plotLayout.left(0)).doubleValue();
                xHigh = pinchRange.toValue(fragment.chartView.plotLayout.right(0)).doubleValue();
                // The range is clamped to between -1 and max(10, itemCount), with a width of at
                // least 10. For example, with 400 items, a pinch giving 95 to 100 becomes 90 to
                // 100.
                xLow = Math.max(-1.0, xLow);
                xHigh = Math.min(maxZoom, xHigh);
                if (xHigh < 10.0) {
                    xHigh = 10.0;
                }
                if (xHigh - xLow < 10.0) {
                    xLow = xHigh - 10.0;
                }
                fragment.chartListener.updateXRange(xLow, xHigh);
            }
        }
        // A pinch in progress ignores this event. Returning true keeps the move and up events of
        // this gesture coming to the listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchMode != 2) {
            //ACTION_DOWN event
            ChartFragment.stopScrollFor(fragment);
            if (event.getPointerCount() == 1) {
                startValue = fragment.chartView.xAxis.toValue(event.getX()).doubleValue();
                int idx = fragment.chartView.getPlotIndex((int) event.getX(), (int) event.getY());
                // Only plot 0 starts a crosshair press. The rounded value is capped at the last
                // data index, so a touch past the end lands on the last point, and a negative
                // index does nothing.
                if (idx == 0) {
                    curIndex = Double.valueOf(Math.round(startValue)).intValue();
                    curIndex = Math.min(fragment.chartModel.getChartData().size() - 1, curIndex);
                    if (curIndex >= 0) {
                        // A tap while the crosshair is shown (time layout hidden) just closes it.
                        // Otherwise the press is recorded and the crosshair appears only if the
                        // 500 ms task finds no mode has been chosen by then.
                        if (ChartFragment.getTimeLayout(fragment).getVisibility() == View.GONE) {
                            fragment.chartListener.updateCrossValue(Double.NaN, Double.NaN);
                            ChartFragment.getTimeLayout(fragment).setVisibility(View.VISIBLE);
                            ChartFragment.getOhlcLayout(fragment).setVisibility(View.GONE);
                        } else {
                            pressTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            fragment.handler.postDelayed(new CrossValueUpdateTask(this, curIndex), longPressTimeout);
                        }
                    }
                } else if (event.getY() > fragment.chartView.plotLayout.bottom(0)) {
                    touchMode = 0;
                }
            }
            return true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            //ACTION_MOVE event
            if (pressTime != -1L && touchMode == -1) {
                if (System.currentTimeMillis() - pressTime > longPressTimeout) {
                    touchMode = 1;
                    pressTime = -1L;
                } else if (Math.abs(downX - event.getX()) > touchSlop ||
                        Math.abs(downY - event.getY()) > touchSlop) {
                    touchMode = 0;
                    pressTime = -1L;
                }
            }
            if (touchMode == 0) {
                // In a drag, xLow holds the shift in data units since the last event. The shift is
                // limited so the range cannot start below -1 or end above itemCount. For example,
                // with range 300 to 400, 400 items and a shift of -5, the end would be 405, so the
                // shift becomes 0.
                xLow = fragment.chartView.xAxis.toValue(event.getX()).doubleValue() - startValue;
                xHigh = fragment.chartView.xAxis.getValueRange()[0];
                if (xHigh - xLow < -1.0) {
                    xLow = xHigh + 1.0;
                } else if (fragment.chartView.xAxis.getValueRange()[1] - xLow > fragment.chartView.getItemCount()) {
                    xLow = fragment.chartView.xAxis.getValueRange()[1] - fragment.chartView.getItemCount();
                }
                fragment.chartListener.updateXRange(
                        fragment.chartView.xAxis.getValueRange()[0] - xLow,
                        fragment.chartView.xAxis.getValueRange()[1] - xLow);
                // The anchor is re-read after the range moves, so the next event measures only the
                // new movement.
                startValue = fragment.chartView.xAxis.toValue(event.getX()).doubleValue();
            } else if (touchMode == 1) {
                startValue = fragment.chartView.xAxis.toValue(event.getX()).doubleValue();
                // The crosshair index is the rounded finger value, raised to at least max(0,
                // ceil(first visible value)) and then capped at the last visible value and at the
                // last data index. For example, with range 10.5 to 60.2 and the finger at 70.3, it
                // gives 60.
                int xStart = Math.max(0, (int) Math.ceil(fragment.chartView.xAxis.getValueRange()[0]));
                xStart = Math.max(xStart, Double.valueOf(Math.round(startValue)).intValue());
                int xEnd = Math.min((int) fragment.chartView.xAxis.getValueRange()[1], xStart);
                int xWant = Math.min(xEnd, fragment.chartModel.getChartData().size() - 1);
                if (xWant >= 0) {
                    fragment.chartListener
                            .updateCrossValue(xWant, fragment.chartModel.getChartData().getCloseList().get(xWant));
                }
            }
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            //On ACTION_UP event
            pressTime = -1L;
            // After a crosshair, it stays on screen for 2 s before CrossValueResetTask closes it.
            if (touchMode == 1) {
                if (ChartFragment.getTimeLayout(fragment).getVisibility() == View.GONE) {
                    fragment.handler.postDelayed(new CrossValueResetTask(this), 2000L);
                }
            } else if (touchMode == 0) {
                // The velocity is measured in pixels per second and passed to the scroller, with
                // both axes limited to ±10000. The tracker is recycled after use.
                ChartFragment.getVelocityTracker(fragment).computeCurrentVelocity(1000);
                ChartFragment.setLastScrollX(fragment, (int) event.getX());
                fragment.scroller.fling((int) event.getX(),
                        (int) event.getY(),
                        (int) ChartFragment.getVelocityTracker(fragment).getXVelocity(),
                        (int) ChartFragment.getVelocityTracker(fragment).getYVelocity(),
                        -10000, 10000, -10000, 10000);
                ChartFragment.recycleVelocityFor(fragment);
            }
            pinchRange = null;
            touchMode = -1;
        }
        return false;
    }
}
