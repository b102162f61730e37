package app.session;

import com.talrotia.android.iq.trade.api.general.AlgoOrderBookResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton requester for the algo order book. Every request is sent encrypted to the path in
 * StringIds.algo_order_book.
 */
public class AlgoOrderBookRequest extends ApiRequestCallbacks {

    public static AlgoOrderBookRequest getInstance() {
        return AlgoOrderBookHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.algo_order_book;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, AlgoOrderBookParams params) {
        this.sendRequest(AlgoOrderBookResponse.class, callback, params, true);
    }

    private abstract static class AlgoOrderBookHolder {
        /**
         * Created on the first getInstance call, when the holder class loads.
         */
        private static final AlgoOrderBookRequest instance = new AlgoOrderBookRequest();

        static AlgoOrderBookRequest get() {
            return instance;
        }
    }
}
