package app.session;

import com.talrotia.android.iq.trade.api.general.CancelAlgoOrderResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton requester for cancelling algo orders. Every request is sent encrypted to the path in
 * StringIds.cancel_algo_order.
 */
public class CancelAlgoOrderRequest extends ApiRequestCallbacks {
    public static CancelAlgoOrderRequest getInstance() {
        return CancelAlgoOrderHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.cancel_algo_order;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, CancelAlgoOrderParams params) {
        this.sendRequest(CancelAlgoOrderResponse.class, callback, params, true);
    }

    private abstract static class CancelAlgoOrderHolder {
        /**
         * Created on the first getInstance call, when the holder class loads.
         */
        private static final CancelAlgoOrderRequest instance = new CancelAlgoOrderRequest();

        static CancelAlgoOrderRequest get() {
            return instance;
        }
    }
}
