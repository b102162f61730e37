package app.session;

import com.talrotia.android.iq.trade.api.general.AccountInfoResponse;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks;

/**
 * Singleton requester for account info. Requests are always encrypted and use the path in
 * StringIds.acct_info_url.
 */
public class AccountInfoRequest extends ApiRequestCallbacks {
    public static AccountInfoRequest getInstance() {
        return AccountInfoHolder.get();
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.acct_info_url;
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    public void request(GatewayCallback callback, AccountInfoParams params) {
        this.sendRequest(AccountInfoResponse.class, callback, params, true);
    }

    // Holds the lazily created shared instance
    private abstract static class AccountInfoHolder {
        /**
         * Created when the holder class is first loaded, which is the first getInstance call.
         */
        private static final AccountInfoRequest instance = new AccountInfoRequest();

        static AccountInfoRequest get() {
            return instance;
        }
    }
}
