/*
 * Gateway response holding the account list and exchange rates parsed from the "accounts" and
 * "exRate" keys. Both fields also have setters, so callers can replace the list or rates after
 * parsing. getAccounts gives null if the key was absent.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.session.TradeAccount;
import app.session.ExchangeRates;

import java.util.List;

public class AccountInfoResponse extends GatewayResponse {

    @Expose
    @SerializedName("accounts")
    private List<TradeAccount> accounts = null;

    @Expose
    @SerializedName("exRate")
    private ExchangeRates exRate;

    public List<TradeAccount> getAccounts() {
        return accounts;
    }

    public ExchangeRates getExRate() {
        return exRate;
    }

    public void setAccounts(List<TradeAccount> accounts) {
        this.accounts = accounts;
    }

    public void setExRate(ExchangeRates exRate) {
        this.exRate = exRate;
    }
}
