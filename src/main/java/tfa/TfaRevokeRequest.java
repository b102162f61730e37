/*
 * Sends a SessionRequest to the tfa_revoke_url path, expecting only a BasicGatewayResponse, via
 * one shared instance.
 */
package tfa;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TfaRevokeRequest extends ApiRequestCallbacks
{

    public static TfaRevokeRequest getInstance()
    {
        return TfaRevokeRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_revoke_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        // Constant, so every instance reports encryption as required.
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, SessionRequest sessionrequest)
    {
        // The raw cast bridges BasicGatewayResponse.class to the Class<GatewayResponse> parameter
        // of sendRequest.
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewaycallback, sessionrequest, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Created once when InstanceHolder first loads, on the first getInstance call.
         */
        private static final TfaRevokeRequest instance = new TfaRevokeRequest();


        static TfaRevokeRequest get()
        {
            return instance;
        }
    }

}
