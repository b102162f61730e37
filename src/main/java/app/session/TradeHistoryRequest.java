package app.session;

import com.talrotia.android.iq.trade.api.general.TradeHistoryResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton requester for trade history. Every request is sent encrypted to the path in
 * StringIds.trdhist_url.
 */
public class TradeHistoryRequest extends ApiRequestCallbacks {
    public static TradeHistoryRequest getInstance() {
        return TradeHistoryHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.trdhist_url;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, TradeHistoryParams params) {
        this.sendRequest(TradeHistoryResponse.class, callback, params, true);
    }

    private abstract static class TradeHistoryHolder {
        /**
         * Created on the first getInstance call, when the holder class loads.
         */
        private static final TradeHistoryRequest instance = new TradeHistoryRequest();

        static TradeHistoryRequest get() {
            return instance;
        }
    }

}
