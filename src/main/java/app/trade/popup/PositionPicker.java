package app.trade.popup;

import android.view.View;

import com.talrotia.android.iq.trade.api.unused.MaxQtyResponse;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.volley.VolleyError;

import app.core.TradeLoginManager;
import app.session.MaxQtyParams;
import app.session.MaxQtyRequest;
import app.trade.ui.LotSizePopup;
import app.trade.ui.TradeUtil;
import gateway.ApiRequestCallbacks;

/**
 * Offers order quantities for the ticket: asks the gateway for the largest buy and sell quantity
 * of the order being entered and shows whole-lot parts of each (all, 1/2, 1/3, 1/4) in a
 * LotSizePopup. A picked quantity goes to the listener.
 */
public class PositionPicker {

    private final LotSizePopup popup;

    public PositionPicker(View anchorView, LotSizePopup.SelectListener listener) {
        popup = new LotSizePopup(anchorView);
        popup.setmCallback(listener);
    }

    public void requestAndShow(String accountId, int lotSize, String stockCode, String exchange, OrderType orderType,
                               String modifyFlag, String orderId, String price, String lowerLimitPrice,
                               String stopPrice, String highestBuyingPrice) {
        popup.clearData();
        requestSide("B", true, accountId, lotSize, stockCode, exchange, orderType, modifyFlag, orderId, price,
                lowerLimitPrice, stopPrice, highestBuyingPrice);
        requestSide("S", false, accountId, lotSize, stockCode, exchange, orderType, modifyFlag, orderId, price,
                lowerLimitPrice, stopPrice, highestBuyingPrice);
        popup.show();
    }

    private void requestSide(String side, final boolean isBuy, String accountId, final int lotSize, String stockCode,
                             String exchange, OrderType orderType, String modifyFlag, String orderId, String price,
                             String lowerLimitPrice, String stopPrice, String highestBuyingPrice) {
        MaxQtyRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<MaxQtyResponse>() {
            @Override
            public void onSuccess(MaxQtyResponse response) {
                popup.setData(TradeUtil.parseDouble(response.getQuantity(), 0.0), lotSize, isBuy);
            }

            @Override
            public void onError(MaxQtyResponse response, String errorMessage) {
                popup.setData(0, lotSize, isBuy);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                popup.setData(0, lotSize, isBuy);
            }

            @Override
            public void onBadServerResponse() {
                popup.setData(0, lotSize, isBuy);
            }
        }, new MaxQtyParams(TradeLoginManager.getValue("sessionId"), accountId, exchange, stockCode, side,
                orderType.getApiArgument(), price, lowerLimitPrice, stopPrice, highestBuyingPrice, modifyFlag, orderId));
    }
}
