/*
 * Handles a failed chart data request by printing the error's stack trace; the chart is not
 * changed and nothing is retried.
 */
package app.chart2;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

class ChartErrorListener implements Response.ErrorListener {

    final ChartRequestTask task;

    ChartErrorListener(ChartRequestTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
