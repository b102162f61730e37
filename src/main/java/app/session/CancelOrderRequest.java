/*
 * One shared endpoint object for order cancellation. request gives CancelOrderParams to the
 * inherited sendRequest with CancelOrderResponse as the type to produce, and the overrides supply
 * the cancel-order URL resource id and report that encryption is required.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.CancelOrderResponse;
import gateway.ApiRequestCallbacks;

public class CancelOrderRequest extends ApiRequestCallbacks {

    public static CancelOrderRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.cancel_order_url;
    }

    public void request(GatewayCallback gatewayCallback, CancelOrderParams requestObject) {
        sendRequest(CancelOrderResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, and that
     * creates the instance.
     */
    private static abstract class SingletonHolder {

        private static final CancelOrderRequest instance = new CancelOrderRequest();
    }

}
