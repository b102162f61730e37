/*
 * Singleton gateway client for the version-adapt endpoint: it names its URL path through a string
 * resource id, demands encryption, and sends a LoginVersionParams request with
 * VersionAdaptResponse as the response type.
 */
package app.session;

import com.talrotia.android.iq.trade.api.general.VersionAdaptResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class GatewayClient extends ApiRequestCallbacks {
    public static GatewayClient getInstance() {
        return VersionAdaptHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.versionAdapt;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, LoginVersionParams params) {
        this.sendRequest(VersionAdaptResponse.class, callback, params, true);
    }

    /**
     * Holder idiom: the JVM builds the instance when get() first touches this nested class, which
     * is thread-safe without locking.
     */
    private abstract static class VersionAdaptHolder {
        private static final GatewayClient instance = new GatewayClient();

        static GatewayClient get() {
            return instance;
        }
    }
}
