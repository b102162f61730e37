/*
 * Sends TotpRegisterData to the tfa_totp_register_url path and parses the reply as
 * TotpRegisterResponse, using one shared instance.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpRegisterResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TotpRegisterRequest extends ApiRequestCallbacks
{

    public static TotpRegisterRequest getInstance()
    {
        return TotpRegisterRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_register_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpRegisterData totpregisterdata)
    {
        // The raw Class cast is what lets TotpRegisterResponse.class stand in for the
        // Class<GatewayResponse> parameter.
        sendRequest((Class<GatewayResponse>) (Class) TotpRegisterResponse.class, gatewaycallback, totpregisterdata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Not built until getInstance first touches InstanceHolder; from then on the same object
         * is returned.
         */
        private static final TotpRegisterRequest instance = new TotpRegisterRequest();


        static TotpRegisterRequest get()
        {
            return instance;
        }
    }

}
