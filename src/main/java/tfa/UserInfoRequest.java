/*
 * Sends UserInfoData to the tfa_userinfo_url path and types the reply as UserInfoResponse, through
 * one lazily created shared instance.
 */
package tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.UserInfoResponse;
import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class UserInfoRequest extends ApiRequestCallbacks
{

    public static UserInfoRequest getInstance()
    {
        return UserInfoRequest.InstanceHolder.get();
    }

    @Override
    public int getUrlPathStringRes()
    {
        return StringIds.tfa_userinfo_url;
    }

    @Override
    public boolean isRequireEncryption()
    {
        return true;
    }

    public void request(ApiRequestCallbacks.GatewayCallback gatewaycallback, UserInfoData userinfodata)
    {
        // The double cast through raw Class lets UserInfoResponse.class fit the
        // Class<GatewayResponse> parameter despite generic invariance.
        sendRequest((Class<GatewayResponse>) (Class) UserInfoResponse.class, gatewaycallback, userinfodata, true);
    }


    private abstract static class InstanceHolder
    {
        /**
         * Initialised once, when InstanceHolder first loads on a getInstance call.
         */
        private static final UserInfoRequest instance = new UserInfoRequest();


        static UserInfoRequest get()
        {
            return instance;
        }
    }

}
