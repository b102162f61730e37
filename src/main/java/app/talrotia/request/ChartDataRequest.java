/*
 * Base listener for chart responses. A caller may set since or query through a constructor and
 * dataType, symbol and reqType through setParams. When a response arrives, the untyped callback
 * casts it to a list, stores it in data and passes it to the subclass's handleChartData.
 */
package app.talrotia.request;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.volley.Response;

import java.util.List;

public abstract class ChartDataRequest implements Response.Listener {
    public long since;
    public String query;

    public ChartDataRequest() {

    }

    public ChartDataRequest(String query) {
        this.query = query;
    }

    public ChartDataRequest(long since) {
        this.since = since;
    }

    public void onResponse(List<String> psTxt) {
        // data is assigned before handleChartData runs, so it already holds this response if the
        // subclass reads it.
        data = psTxt;
        handleChartData(psTxt);
    };

    public abstract void handleChartData(List<String> response);

    public void setParams(String dataType, String symbol, ChartCommand.ReqTypeOfChart reqType) {

        this.symbol = symbol;
        this.reqType = reqType;
        this.dataType = dataType;
    }

    public String dataType;
    String symbol;
    ChartCommand.ReqTypeOfChart reqType;
    List data;

	@Override
	public void onResponse(Object o) {
		// A response that is not a List raises ClassCastException here, before data or the
		// subclass is touched.
		onResponse((List)o);
	}
}
