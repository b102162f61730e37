/*
 * Singleton endpoint for the order book. request sends OrderBookParams through the inherited
 * sendRequest, expecting an OrderBookResponse, and the overrides give the order-book URL resource
 * and mark the call as encrypted.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.OrderBookResponse;
import gateway.ApiRequestCallbacks;

public class OrderBookRequest extends ApiRequestCallbacks {

    public static OrderBookRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.orderbook_url;
    }

    public void request(GatewayCallback gatewayCallback, OrderBookParams requestObject) {
        sendRequest(OrderBookResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * The holder class is initialized once, on first getInstance, and that creates the shared
     * instance.
     */
    private static abstract class SingletonHolder {

        private static final OrderBookRequest instance = new OrderBookRequest();
    }

}
