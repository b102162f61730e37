/*
 * Shows a lot-size selection popup for an order and fills it from two max-quantity gateway
 * requests that share every order parameter and the session id, differing only in the side code
 * "B" or "S". Each call clears the popup, issues both requests, then calls show() without waiting
 * for either callback. Each successful response with a positive quantity feeds the popup along
 * with a flag naming the request it came from. Every error callback is empty, so a failed request
 * leaves that side's data unset.
 */
package app.trade.order;

import android.view.View;

import app.core.TradeLoginManager;
import app.trade.ui.LotSizePopup;
import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.unused.MaxQtyResponse;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.volley.VolleyError;

import gateway.ApiRequestCallbacks;

import request.MaxQtyRequest;
import request.RequestManager2;

public class OrderQtyPresenter {

    /**
     * One popup is reused by every requestAndShow call, which is why each call starts with
     * clearData to drop values from the previous call.
     */
    private final LotSizePopup popup;

    public OrderQtyPresenter(View targetView, LotSizePopup.SelectListener callback) {
        popup = new LotSizePopup(targetView);
        popup.setmCallback(callback);
    }

    public void requestAndShow(
            final String stockCode,
            final int lotSize,
            final String exchangeCode,
            final String orderCurrency,
            final OrderType orderType,
            final String orderPrice,
            final String orderValidity,
            final String accountCode,
            final String participantCode,
            final String accountType,
            final String marginType
    ) {
        popup.clearData();

        RequestManager2.getInstance().request(new ApiRequestCallbacks.GatewayCallback<MaxQtyResponse>() {

            @Override
            public void onSuccess(MaxQtyResponse response) {
                // 0.0 is the default passed to parseDouble; a result that is not above zero, or a
                // zero lotSize, leaves the popup unchanged.
                double maxQty = TradeUtil.parseDouble(response.getQuantity(), 0.0);
                if (maxQty > 0 && lotSize != 0) {
                    // true marks this as the result of the "B" request; the matching callback
                    // below passes false for "S".
                    popup.setData(maxQty, lotSize, true);
                }
            }

            // No handling on any failure path, so the popup keeps whatever the other request
            // supplied.
            @Override
            public void onError(MaxQtyResponse response, String errorMessage) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onBadServerResponse() {
            }
        }, new MaxQtyRequest(TradeLoginManager.getValue("sessionId"),
                stockCode,
                "B",
                exchangeCode,
                orderCurrency,
                orderType,
                orderPrice,
                orderValidity,
                accountCode,
                participantCode,
                accountType,
                marginType));

        RequestManager2.getInstance().request(new ApiRequestCallbacks.GatewayCallback<MaxQtyResponse>() {


            @Override
            public void onSuccess(MaxQtyResponse response) {
                double maxQty = TradeUtil.parseDouble(response.getQuantity(), 0.0);
                if (maxQty > 0 && lotSize != 0) {
                    // false ties this value to the "S" request, so the two responses fill separate
                    // sides regardless of which arrives first.
                    popup.setData(maxQty, lotSize, false);
                }
            }

            @Override
            public void onError(MaxQtyResponse response, String errorMessage) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onBadServerResponse() {
            }
        }, new MaxQtyRequest(TradeLoginManager.getValue("sessionId"),
                stockCode,
                "S",
                exchangeCode,
                orderCurrency,
                orderType,
                orderPrice,
                orderValidity,
                accountCode,
                participantCode,
                accountType,
                marginType));


        // Shown straight after both requests are issued; the onSuccess callbacks update its data
        // whenever they run.
        popup.show();
    }
}
