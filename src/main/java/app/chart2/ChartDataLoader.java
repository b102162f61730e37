/*
 * Turns raw response rows into a price series on a worker thread, trims it, and delivers it to the
 * chart only if it still matches the settings' current code and interval. It first parses the rows
 * into a series, then replays any queued updates under the settings lock, then computes indicator
 * data for both the upper and lower indicator settings. Finally it posts a ChartDataUpdater to the
 * fragment's handler. The code and interval are checked at several points because the user may
 * switch charts while this thread is running.
 */
package app.chart2;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChartDataLoader extends Thread {

    final ChartDataHandler handler;
    final List rows;

    ChartDataLoader(ChartDataHandler handler, List rows) {
        this.handler = handler;
        this.rows = rows;
    }

    @Override
    public void run() {
        super.run();

        PriceData priceData = ChartDataUtil.createChartData(handler.dataType, rows, handler.interval);
        // The request asks for 401 points, so a full reply holds one entry beyond the 400 kept:
        // for example, 401 entries leave index 0's close in latestValue, and every list drops
        // index 0 in step, leaving 400. With 400 or fewer entries, latestValue is cleared.
        if (priceData != null && priceData.size() > 400) {
            priceData.latestValue = priceData.getCloseList().get(0);
            priceData.getTimeList().remove(0);
            priceData.getOpenList().remove(0);
            priceData.getHighList().remove(0);
            priceData.getLowList().remove(0);
            priceData.getCloseList().remove(0);
            priceData.getVolumeList().remove(0);
        } else if (priceData != null) {
            priceData.latestValue = null;
        }
        // With the dynamic-token flag set, a failed parse becomes an empty series, so the pending
        // codes below are replayed rather than discarded.
        if (LibUiUtils.useDynamicToken && priceData == null) {
            priceData = new PriceData();
            priceData.setTimeList(new ArrayList<>());
            priceData.setOpenList(new ArrayList<>());
            priceData.setHighList(new ArrayList<>());
            priceData.setLowList(new ArrayList<>());
            priceData.setCloseList(new ArrayList<>());
            priceData.setVolumeList(new ArrayList<>());
        }
        // A reply for a code or interval that is no longer current is dropped entirely, so a stale
        // series cannot overwrite the one now shown.
        if (handler.dataType.equals(handler.task.params.getCode()) &&
                handler.interval.equals(handler.task.params.getInterval())) {
            synchronized (handler.task.params) {
                // The settings object is the lock, so pendingCodes is read, replayed and cleared
                // as one step. Each queued map is applied to the new series in queue order before
                // the list is emptied.
                if (priceData != null && !handler.task.params.pendingCodes.isEmpty()) {
                    handler.task.params.setChartData(priceData);
                    // This dereferences priceData, which is non-null on this path; without a
                    // series the pending codes are dropped below.
                    ChartDataUtil.lastMinuteDate = priceData.getMaxTime();
                    for (int i = 0; i < handler.task.params.pendingCodes.size(); i++) {
                        ChartFragment.updateChartDataFor(handler.task.fragment,
                                handler.dataType,
                                (Map) handler.task.params.pendingCodes.get(i),
                                handler.task.params, false, true);
                    }
                    handler.task.params.pendingCodes.clear();
                } else if (priceData == null) {
                    handler.task.params.pendingCodes.clear();
                }
            }
            if (priceData != null) {
                // The upper and lower indicator settings both write into the same tiDataMap of
                // this series, one call after the other.
                ChartDataUtil.calTiData(priceData, handler.task.params.getUpTiParams(), priceData.getTiDataMap());
                ChartDataUtil.calTiData(priceData, handler.task.params.getDownTiParams(), priceData.getTiDataMap());
            }
            // The match is checked again because computing the indicators takes time and the user
            // may have switched charts meanwhile.
            if (handler.dataType.equals(handler.task.params.getCode()) &&
                    handler.interval.equals(handler.task.params.getInterval())) {
                handler.task.fragment.handler.post(new ChartDataUpdater(this, priceData));
            }
        }
    }
}
