/*
 * Sends a DeviceRequest to the tfa_login_status_url path, typing the reply as LoginStatusResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.LoginStatusResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class LoginStatusRequest extends ApiRequestCallbacks
{

    public static LoginStatusRequest getInstance()
    {
        return LoginStatusRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_login_status_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, DeviceRequest devicerequest)
    {
        // The cast through raw Class is needed because generics are invariant:
        // Class<LoginStatusResponse> cannot be passed as Class<GatewayResponse> directly.
        sendRequest((Class<GatewayResponse>) (Class) LoginStatusResponse.class, gatewaycallback, devicerequest, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Built once, on the first getInstance call that loads the holder class, and shared by all
         * callers.
         */
        private static final LoginStatusRequest instance = new LoginStatusRequest();


        static LoginStatusRequest get()
        {
            return instance;
        }
    }

}
