/*
 * Sends TotpAuthAfterLoginData, the session id with totp and device token, to the
 * tfa_totp_auth_after_login_url path and accepts a BasicGatewayResponse.
 */
package tfa;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TotpAuthAfterLoginRequest extends ApiRequestCallbacks
{

    public static TotpAuthAfterLoginRequest getInstance()
    {
        return TotpAuthAfterLoginRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_totp_auth_after_login_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, TotpAuthAfterLoginData totpauthafterlogindata)
    {
        // sendRequest expects Class<GatewayResponse>; the raw Class step lets the subclass literal
        // through without a compile error.
        sendRequest((Class<GatewayResponse>) (Class) BasicGatewayResponse.class, gatewaycallback, totpauthafterlogindata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * The holder idiom builds this on first getInstance use; class initialisation runs once,
         * so there is one shared object.
         */
        private static final TotpAuthAfterLoginRequest instance = new TotpAuthAfterLoginRequest();


        static TotpAuthAfterLoginRequest get()
        {
            return instance;
        }
    }

}
