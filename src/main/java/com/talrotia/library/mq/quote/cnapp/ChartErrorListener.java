/*
 * Handles a failed chart request by printing the error and hiding the fragment's loading view.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.view.View;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

class ChartErrorListener implements Response.ErrorListener {

    final ChartRefreshTask refreshTask;

    ChartErrorListener(ChartRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        // Without this the spinner would stay visible after a failure. The chart itself is left
        // unchanged.
        QuoteSmallChartFrag.getChartLoadingView(refreshTask.chartFrag).setVisibility(View.GONE);
    }
}
