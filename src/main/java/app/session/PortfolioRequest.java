/*
 * Shared endpoint for the client portfolio. request passes PortfolioParams to the inherited
 * sendRequest with PortfolioResponse as the type to produce, and the overrides name the portfolio
 * URL resource and require encryption.
 */
package app.session;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.general.PortfolioResponse;
import gateway.ApiRequestCallbacks;

public class PortfolioRequest extends ApiRequestCallbacks {

    public static PortfolioRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.clientportfolio_url;
    }

    public void request(GatewayCallback gatewayCallback, PortfolioParams requestObject) {
        sendRequest(PortfolioResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * Lazy holder: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static abstract class SingletonHolder {

        private static final PortfolioRequest instance = new PortfolioRequest();
    }

}
