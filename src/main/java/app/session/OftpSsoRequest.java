/*
 * Endpoint singleton for the OftpSso call. request hands OftpSsoParams to the inherited
 * sendRequest with OftpSsoResponse as the result type; the overrides give the URL resource and
 * report that encryption is required.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.OftpSsoResponse;
import gateway.ApiRequestCallbacks;

public class OftpSsoRequest extends ApiRequestCallbacks {

    public static OftpSsoRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.oftp_sso;
    }

    public void request(GatewayCallback gatewayCallback, OftpSsoParams requestObject) {
        sendRequest(OftpSsoResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the one
     * instance.
     */
    private static abstract class SingletonHolder {

        private static final OftpSsoRequest instance = new OftpSsoRequest();
    }

}
