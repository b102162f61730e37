/*
 * Holds the parameters of a security query and turns them into the one-letter keys the request
 * sends.
 */
package app.trade.sec;

import java.util.HashMap;
import java.util.Map;

public class SecQueryRequestArgs {
    private String authcode;
    private String exchangeId;
    private String queryString;

    public SecQueryRequestArgs(String authcode, String exchangeId,
                               String queryString) {
        this.authcode = authcode;
        this.exchangeId = exchangeId;
        this.queryString = queryString;
    }

    public String getAuthcode() {
        return this.authcode;
    }

    public String getExchangeId() {
        return this.exchangeId;
    }

    public String getQueryString() {
        return this.queryString;
    }

    /**
     * All three keys are always added, even when a value is null. Example: ("abc", "HK", "700")
     * yields {d=abc, e=HK, q=700}.
     */
    public Map<String, String> toRequestArgumentMap() {
        Map<String, String> ret = new HashMap<>(3);
        ret.put("d", getAuthcode());
        ret.put("e", getExchangeId());
        ret.put("q", getQueryString());
        return ret;
    }
}
