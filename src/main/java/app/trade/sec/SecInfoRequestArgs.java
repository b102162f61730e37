/*
 * Holds the parameters of a security-info request and turns them into the one-letter keys the
 * request sends. Every field is set once in the constructor and never changed.
 */
package app.trade.sec;

import java.util.HashMap;
import java.util.Map;

public class SecInfoRequestArgs {
    private String authcode;
    private String defaultDelay;
    private String sessionId;
    private String stockCodeWithMarket;

    /**
     * The parameter order is authcode, stock code, session id, then delay. This differs from the
     * field order, and because all four are Strings, swapped arguments still compile.
     */
    public SecInfoRequestArgs(String authcode, String stockCodeWithMarket,
                              String sessionId, String defaultDelay) {
        this.authcode = authcode;
        this.stockCodeWithMarket = stockCodeWithMarket;
        this.sessionId = sessionId;
        this.defaultDelay = defaultDelay;
    }

    public String getAuthcode() {
        return this.authcode;
    }

    public String getDefaultDelay() {
        return this.defaultDelay;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getStockCodeWithMarket() {
        return this.stockCodeWithMarket;
    }

    /**
     * "s" and "d" are always added, even when their values are null. "i" and "t" are added only
     * when non-null. Example: arguments ("abc", "SH.600519", null, "1") yield {s=SH.600519, d=abc,
     * t=1}.
     */
    public Map<String, String> toRequestArgumentMap() {
        Map<String, String> ret = new HashMap<>(4);
        ret.put("s", this.getStockCodeWithMarket());
        ret.put("d", this.getAuthcode());
        String sessionId = this.getSessionId();
        if (sessionId != null) {
            ret.put("i", sessionId);
        }
        String defaultDelay = this.getDefaultDelay();
        if (defaultDelay != null) {
            ret.put("t", defaultDelay);
        }
        return ret;
    }
}
