package app.session;

import com.talrotia.android.iq.trade.api.general.TradeBookResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

public class TradeBookRequest extends ApiRequestCallbacks {

    public static TradeBookRequest getInstance() {
        return TradeBookHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.tradebook_url;
    }

    @Override
    public boolean isRequireEncryption() {
        // Trade book requests are always sent with encryption.
        return true;
    }

    public void request(GatewayCallback callback, TradeBookParams params) {
        this.sendRequest(TradeBookResponse.class, callback, params, true);
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private abstract static class TradeBookHolder {
        private static final TradeBookRequest instance = new TradeBookRequest();

        static TradeBookRequest get() {
            return instance;
        }
    }
}
