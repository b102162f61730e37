/*
 * Shared request object for the forgot-password call: it uses the forgot_password_url string
 * resource as its URL path, requires encryption, and sends ForgotPasswordParams with
 * BasicGatewayResponse as the response type.
 */
package app.account;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

import app.resources3.StringIds;

public class ForgotPasswordRequest extends gateway.ApiRequestCallbacks {

    public static ForgotPasswordRequest getInstance() {
        return app.account.ForgotPasswordRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.forgot_password_url;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(final gateway.ApiRequestCallbacks.GatewayCallback gatewayCallback, final ForgotPasswordParams params) {
        sendRequest(BasicGatewayResponse.class, gatewayCallback, params, true);
    }

    //Instance Holder
    private static abstract class InstanceHolder {
        /**
         * Created lazily when getInstance first touches the holder class, and only once.
         */
        private static final ForgotPasswordRequest INSTANCE = new ForgotPasswordRequest();

        static ForgotPasswordRequest get() {
            return INSTANCE;
        }
    }
}
