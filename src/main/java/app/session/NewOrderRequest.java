/*
 * Shared endpoint for placing an order. request passes NewOrderParams to the inherited
 * sendRequest, expecting a NewOrderResponse, while the overrides name the new-order URL resource
 * and require encryption.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.NewOrderResponse;
import gateway.ApiRequestCallbacks;

public class NewOrderRequest extends ApiRequestCallbacks {

    public static NewOrderRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.new_order_url;
    }

    public void request(GatewayCallback gatewayCallback, NewOrderParams requestObject) {
        sendRequest(NewOrderResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * Lazy holder: the instance is built once, when getInstance first loads this class.
     */
    private static abstract class SingletonHolder {

        private static final NewOrderRequest instance = new NewOrderRequest();
    }

}
