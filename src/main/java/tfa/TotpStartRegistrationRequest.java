/*
 * Sends TotpStartRegistrationData to the tfa_totp_start_registration_url path and types the reply
 * as TotpStartRegistrationResponse, with encryption always required.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpStartRegistrationResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TotpStartRegistrationRequest extends ApiRequestCallbacks
{

    public static TotpStartRegistrationRequest getInstance()
    {
        return TotpStartRegistrationRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_start_registration_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpStartRegistrationData totpstartregistrationdata)
    {
        // Generic Class types are invariant, so TotpStartRegistrationResponse.class must pass
        // through raw Class to match the Class<GatewayResponse> parameter.
        sendRequest((Class<GatewayResponse>) (Class) TotpStartRegistrationResponse.class, gatewaycallback, totpstartregistrationdata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * The holder class is initialised on the first getInstance call, which creates this single
         * instance for all callers.
         */
        private static final TotpStartRegistrationRequest instance = new TotpStartRegistrationRequest();


        static TotpStartRegistrationRequest get()
        {
            return instance;
        }
    }

}
