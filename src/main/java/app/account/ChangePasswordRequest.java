/*
 * Shared request object for the change-password call: it names the change_password string resource
 * as its URL path, reports that encryption is required, and sends ChangePasswordParams through
 * sendRequest with BasicGatewayResponse as the response type.
 */
package app.account;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

import app.resources3.StringIds;

public class ChangePasswordRequest extends gateway.ApiRequestCallbacks {

    public static ChangePasswordRequest getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.change_password;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(final gateway.ApiRequestCallbacks.GatewayCallback gatewayCallback, final ChangePasswordParams params) {
        sendRequest(BasicGatewayResponse.class, gatewayCallback, params, true);
    }

    //Instance Holder
    private static abstract class InstanceHolder {
        /**
         * Created on first use of the holder class, and class initialisation makes sure that
         * happens only once.
         */
        private static final ChangePasswordRequest INSTANCE = new ChangePasswordRequest();

        static ChangePasswordRequest get() {
            return INSTANCE;
        }
    }
}
