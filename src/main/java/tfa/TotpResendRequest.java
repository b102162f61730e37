/*
 * Sends TotpResendData, carrying only a session id, to the tfa_totp_resend_url path and expects a
 * BasicGatewayResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TotpResendRequest extends ApiRequestCallbacks
{

    public static TotpResendRequest getInstance()
    {
        return TotpResendRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_resend_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpResendData totpresenddata)
    {
        // A Class<BasicGatewayResponse> cannot be passed as Class<GatewayResponse>, so the literal
        // is cast via raw Class.
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewaycallback, totpresenddata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Created lazily the first time getInstance loads the holder, and reused for every later
         * call.
         */
        private static final TotpResendRequest instance = new TotpResendRequest();


        static TotpResendRequest get()
        {
            return instance;
        }
    }

}
