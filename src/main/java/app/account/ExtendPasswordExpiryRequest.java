/*
 * Shared request object for extending password expiry: it uses the extend_password_expiry string
 * resource as its URL path, requires encryption, and sends ExtendPasswordExpiryParams to the given
 * callback with BasicGatewayResponse as the response type.
 */
package app.account;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

import app.resources3.StringIds;

public class ExtendPasswordExpiryRequest extends gateway.ApiRequestCallbacks {

    public static ExtendPasswordExpiryRequest getInstance() {
        return app.account.ExtendPasswordExpiryRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.extend_password_expiry;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(final gateway.ApiRequestCallbacks.GatewayCallback gatewayCallback, final ExtendPasswordExpiryParams params) {
        sendRequest(BasicGatewayResponse.class, gatewayCallback, params, true);
    }

    //Instance Holder
    private static abstract class InstanceHolder {
        /**
         * The holder class is initialised only on the first getInstance call, so this single
         * instance is created lazily and only once.
         */
        private static final ExtendPasswordExpiryRequest INSTANCE = new ExtendPasswordExpiryRequest();

        static ExtendPasswordExpiryRequest get() {
            return INSTANCE;
        }
    }
}
