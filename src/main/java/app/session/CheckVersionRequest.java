/*
 * Endpoint singleton for the version check. Unlike the order endpoints, it asks sendRequest for
 * the generic BasicGatewayResponse; like them, it names its URL resource and reports that
 * encryption is required.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import gateway.ApiRequestCallbacks;

public class CheckVersionRequest extends ApiRequestCallbacks {

    public static CheckVersionRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.checkVersion;
    }

    public void request(GatewayCallback gatewayCallback, CheckVersionParams requestObject) {
        sendRequest(BasicGatewayResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static abstract class SingletonHolder {

        private static final CheckVersionRequest instance = new CheckVersionRequest();
    }

}
