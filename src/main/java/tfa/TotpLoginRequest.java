/*
 * Sends TotpLoginData to the tfa_totp_login_url path and types the reply as TotpLoginResponse,
 * always requiring encryption.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpLoginResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TotpLoginRequest extends ApiRequestCallbacks
{

    public static TotpLoginRequest getInstance()
    {
        return TotpLoginRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_login_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpLoginData totplogindata)
    {
        // Generic invariance forces the cast through raw Class to pass TotpLoginResponse.class as
        // Class<GatewayResponse>.
        sendRequest((Class<GatewayResponse>) (Class) TotpLoginResponse.class, gatewaycallback, totplogindata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Instantiated on the first getInstance call, when the holder class initialises, then
         * shared by every caller.
         */
        private static final TotpLoginRequest instance = new TotpLoginRequest();


        static TotpLoginRequest get()
        {
            return instance;
        }
    }

}
