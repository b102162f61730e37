/*
 * Sends TotpTokenDeviceData, whose payload carries no session id, to the
 * tfa_totp_auth_by_token_device_url path and reads the reply as a BasicGatewayResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TfaTokenDeviceRequest extends ApiRequestCallbacks
{

    public static TfaTokenDeviceRequest getInstance()
    {
        return TfaTokenDeviceRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_auth_by_token_device_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpTokenDeviceData totptokendevicedata)
    {
        // Passing BasicGatewayResponse.class needs the raw-Class cast because Class<T> is
        // invariant in T.
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewaycallback, totptokendevicedata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Lazily created by the holder on the first getInstance call and reused for every request
         * afterwards.
         */
        private static final TfaTokenDeviceRequest instance = new TfaTokenDeviceRequest();


        static TfaTokenDeviceRequest get()
        {
            return instance;
        }
    }

}
