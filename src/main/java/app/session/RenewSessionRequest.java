package app.session;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton request that renews the trade session and sets its timeout in minutes.
 */
public class RenewSessionRequest extends ApiRequestCallbacks {

    public static RenewSessionRequest getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.renew_session_url;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, RenewSessionParams params) {
        sendRequest(BasicGatewayResponse.class, callback, params, true);
    }

    private abstract static class InstanceHolder {
        private static final RenewSessionRequest instance = new RenewSessionRequest();

        static RenewSessionRequest get() {
            return instance;
        }
    }
}
