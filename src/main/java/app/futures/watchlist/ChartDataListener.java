/*
 * Callback that hands one futures quote over for charting.
 */
package app.futures.watchlist;

public interface ChartDataListener {
	void sendChartData(FutureQuote quote);
}
