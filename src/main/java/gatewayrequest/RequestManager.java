package gatewayrequest;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Sends the device binding call (bindDevice_url), by which the account's "remove binding" item
 * unbinds this device.
 */
public class RequestManager extends ApiRequestCallbacks {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.bindDevice_url;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewayCallback, DeviceRequest deviceRequest) {
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewayCallback, deviceRequest, true);
    }
}
