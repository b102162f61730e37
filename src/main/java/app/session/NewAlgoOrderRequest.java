/*
 * Singleton endpoint for algorithmic orders. request sends NewAlgoOrderParams through the
 * inherited sendRequest with NewAlgoOrderResponse as the expected type, and the overrides supply
 * the URL resource and require encryption.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.NewAlgoOrderResponse;
import gateway.ApiRequestCallbacks;

public class NewAlgoOrderRequest extends ApiRequestCallbacks {

    public static NewAlgoOrderRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.new_algo_order;
    }

    public void request(GatewayCallback gatewayCallback, NewAlgoOrderParams requestObject) {
        sendRequest(NewAlgoOrderResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * The JVM initializes this holder once, on first use by getInstance, creating the shared
     * instance.
     */
    private static abstract class SingletonHolder {

        private static final NewAlgoOrderRequest instance = new NewAlgoOrderRequest();
    }

}
