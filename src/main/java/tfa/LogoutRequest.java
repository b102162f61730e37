/*
 * Sends LogoutData to the tfa_logout_url path and types the reply as a plain BasicGatewayResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class LogoutRequest extends ApiRequestCallbacks
{

    public static LogoutRequest getInstance()
    {
        return LogoutRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_logout_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, LogoutData logoutdata)
    {
        // Raw-Class double cast: generic Class types are invariant, so BasicGatewayResponse.class
        // needs it to fit Class<GatewayResponse>.
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewaycallback, logoutdata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Initialised lazily with the holder class on the first getInstance call, then returned to
         * every later caller.
         */
        private static final LogoutRequest instance = new LogoutRequest();


        static LogoutRequest get()
        {
            return instance;
        }
    }

}
