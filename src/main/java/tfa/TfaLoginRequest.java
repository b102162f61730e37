/*
 * Sends a LoginRequest, with its URL-encoded password, to the tfa_login_url path and types the
 * reply as TfaLoginResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TfaLoginResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TfaLoginRequest extends ApiRequestCallbacks
{

    public static TfaLoginRequest getInstance()
    {
        return TfaLoginRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_login_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, LoginRequest loginrequest)
    {
        // Class<TfaLoginResponse> is not a Class<GatewayResponse>, so the class literal goes
        // through raw Class first.
        sendRequest((Class<GatewayResponse>) (Class) TfaLoginResponse.class, gatewaycallback, loginrequest, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * The holder defers creation until the first getInstance call and yields this same object
         * thereafter.
         */
        private static final TfaLoginRequest instance = new TfaLoginRequest();


        static TfaLoginRequest get()
        {
            return instance;
        }
    }

}
