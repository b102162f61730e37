/*
 * Static helpers that ask the remote API for lists of popular stocks by market. The A-share and US
 * requests send fixed code lists, which are joined into CSV strings once when the class loads. The
 * HK request sends no codes and instead calls a popularity-list endpoint, discarding any error.
 */
package app.stock.popular;

import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.talrotia.url.RequestApi;

import java.util.List;

public abstract class PopularStockCodes {


    /**
     * Each code is a market prefix and a dot followed by the symbol (for example "SH.", "SZ." or
     * "US."), and the array order is kept when it is joined into the CSV string.
     */
    private static final String[] aShareCodes = new String[]{"SH.601318", "SH.601939", "SH.600036",
            "SH.600519", "SH.601166", "SZ.000651", "SZ.002736", "SZ.000400", "SZ.000671"};
    private static final String aShareCodesCsv = QuoteUtils.convertToCsvString(aShareCodes);
    private static final String[] usCodes = new String[]{"US.AAPL", "US.TSLA", "US.BABA", "US" +
            ".AMZN", "US.META", "US.JD", "US.MSFT", "US.GOOG", "US.GE"};
    private static final String usCodesCsv = QuoteUtils.convertToCsvString(usCodes);

    /**
     * Error listener for the HK request that does nothing. A failed request therefore reaches the
     * caller's listener neither as a result nor as an error.
     */
    private static void ignoreError(VolleyError error) {
    }

    public static void requestPopularAShareStockCode(Response.Listener<List<String>> listener) {
        RequestApi.requestStockName(listener, aShareCodesCsv);
    }

    public static void requestPopularHkStockCode(Response.Listener<String> listener) {
        RequestApi.requestPopularityList(listener, PopularStockCodes::ignoreError);
    }

    public static void requestPopularUsStockCode(Response.Listener<List<String>> listener) {
        RequestApi.requestUSStockName(listener, usCodesCsv);
    }
}
