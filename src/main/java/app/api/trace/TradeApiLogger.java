/*
 * Writes framed debug logs of trade API calls; logRequest returns a request number that the caller
 * passes to logResponse, so both halves carry the same number.
 */
package app.api.trace;

import account.ApiDecryptor;
import app.talrotia.request.Logger;

public class TradeApiLogger extends CountedApiLogger {

    public TradeApiLogger(boolean enabled){
        super(enabled);
    }
    public TradeApiLogger(boolean enabled, String tag) {
        super(enabled, tag);
    }




    /**
     * Numbers come from the static counter shared with every CountedApiLogger, so two loggers
     * never receive the same number.
     */
    public int logRequest(String url, String body){
        int reqIndex = incrementAndGetCallCount();
        Logger.debug(getLogTag(), "//--------------------------------------(Trade API Request)---------------------------------------//");
        Logger.debug(getLogTag(), "-----> Request #" + reqIndex);
        Logger.debug(getLogTag(), "---> URL      : " + url);
        Logger.debug(getLogTag(), "---> Body     : " + body);
        String decryptedBody = null;
        // Any decryption failure is swallowed; the only effect is that the decrypted line is not
        // logged.
        try {
            decryptedBody = ApiDecryptor.INSTANCE.getDecryptedResult(body);
        } catch(Exception ignored){

        }
        if (decryptedBody != null){
            Logger.debug(getLogTag(), "-> (decrypted): " + decryptedBody);
        }

        return reqIndex;
    }

    public void logResponse(String body, int reqIndex){
        Logger.debug(getLogTag(), "<--- Response #" + reqIndex);
        Logger.debug(getLogTag(), body);
        Logger.debug(getLogTag(), "//------------------------------------------------------------------------------------------------//");

    }
}
