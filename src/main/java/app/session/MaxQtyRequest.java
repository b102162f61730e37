package app.session;

import com.talrotia.android.iq.trade.api.unused.MaxQtyResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton request for the maximum quantity an order may have.
 */
public class MaxQtyRequest extends ApiRequestCallbacks {

    public static MaxQtyRequest getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.maxQty;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, MaxQtyParams params) {
        sendRequest(MaxQtyResponse.class, callback, params, true);
    }

    private abstract static class InstanceHolder {
        private static final MaxQtyRequest instance = new MaxQtyRequest();
    }
}
