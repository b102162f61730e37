/*
 * Shared endpoint for order modification. request passes ModifyOrderParams to the inherited
 * sendRequest, expecting a ModifyOrderResponse, and the overrides give the modify-order URL
 * resource and mark the call as encrypted.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.ModifyOrderResponse;
import gateway.ApiRequestCallbacks;

public class ModifyOrderRequest extends ApiRequestCallbacks {

    public static ModifyOrderRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.modify_order_url;
    }

    public void request(GatewayCallback gatewayCallback, ModifyOrderParams requestObject) {
        sendRequest(ModifyOrderResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * Lazy holder: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static abstract class SingletonHolder {

        private static final ModifyOrderRequest instance = new ModifyOrderRequest();
    }

}
