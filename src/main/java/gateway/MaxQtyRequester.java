package gateway;

import android.os.Handler;
import android.os.Message;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.core.TradeLoginManager;
import app.resources3.StringIds;

/**
 * Plain-text trade API calls of the order ticket and the quote side: the maximum quantity an
 * order may have, and the holdings of an account. Their bodies are '|'-separated values, as for
 * the user setting call, and the replies are JSON strings.
 */
public abstract class MaxQtyRequester {

    /**
     * Message.what of a holding reply; obj holds the reply JSON.
     */
    public static final int MSG_PORTFOLIO_HOLDING = 1;

    /**
     * Message.what when the holding query failed; obj holds the VolleyError.
     */
    public static final int MSG_PORTFOLIO_HOLDING_ERROR = 0;

    /**
     * The reply carries the quantity in "max_qty".
     *
     * @param side "B" to buy, "S" to sell
     */
    public static void sendMaxQtyRequest(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                         String sessionId, String side, String market, String stockCode,
                                         String price, String accountId) {
        String params = join(sessionId, side, market, stockCode, price, accountId);
        RequestCommand.send4StringCommon(listener, errorListener,
                TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(StringIds.max_qty_url), params);
    }

    /**
     * Queries the holdings of the account for the quote screens and posts the reply to handler.
     */
    public static void sendQuoteAPIPortfolioHolding(final Handler handler, String accountId, String quoteCurrency) {
        String params = join(TradeLoginManager.getValue("sessionId"), accountId, quoteCurrency);
        RequestCommand.send4StringCommon(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handler.sendMessage(Message.obtain(handler, MSG_PORTFOLIO_HOLDING, response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendMessage(Message.obtain(handler, MSG_PORTFOLIO_HOLDING_ERROR, error));
            }
        }, TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(StringIds.client_2fa_portfolio_url), params);
    }

    private static String join(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
