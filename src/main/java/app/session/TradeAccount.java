/*
 * Models one trading account deserialized from JSON. Gson maps each key to a field through
 * @SerializedName, and @Expose marks the fields for Gson setups that exclude unannotated ones.
 * Amounts are boxed Doubles, so a key missing from the JSON leaves null rather than 0. Callers
 * read values through getters, compare accounts with isSameAccount, and use getEmptyAccount as a
 * shared placeholder.
 */
package app.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TradeAccount {

    @Expose
    @SerializedName("accId")
    private String accId;
    @Expose
    @SerializedName("accType")
    private String accType;
    @Expose
    @SerializedName("cashBal")
    private Double cashBal;
    @Expose
    @SerializedName("cashBalCNY")
    private Double cashBalCNY;
    @Expose
    @SerializedName("cashBalHKD")
    private Double cashBalHKD;
    @Expose
    @SerializedName("cashBalUSD")
    private Double cashBalUSD;
    @Expose
    @SerializedName("cashT0")
    private Double cashT0;
    @Expose
    @SerializedName("cashT1")
    private Double cashT1;
    @Expose
    @SerializedName("cashT2")
    private Double cashT2;
    @Expose
    @SerializedName("ccy")
    private String ccy;
    @Expose
    @SerializedName("clientId")
    private String clientId;
    @Expose
    @SerializedName("creditLimit")
    private Double creditLimit;
    @Expose
    @SerializedName("currentBal")
    private Double currentBal;
    @Expose
    @SerializedName("currentBalAdj")
    private Double currentBalAdj;
    @Expose
    @SerializedName("depositAmt")
    private Double depositAmt;
    @Expose
    @SerializedName("holdFund")
    private Double holdFund;
    @Expose
    @SerializedName("ipoHoldFund")
    private Double ipoHoldFund;
    @Expose
    @SerializedName("aggHoldFund")
    private Double aggHoldFund;
    @Expose
    @SerializedName("canSettle")
    private String canSettle;
    @Expose
    @SerializedName("availBal")
    private Double availBal;
    @Expose
    @SerializedName("ledgerBal")
    private Double ledgerBal;
    @Expose
    @SerializedName("withdrawalAmt")
    private Double withdrawalAmt;
    @Expose
    @SerializedName("maxWithdrawalAmt")
    private Double maxWithdrawalAmt;
    @Expose
    @SerializedName("marginValue")
    private Double marginValue;
    @Expose
    @SerializedName("marketValue")
    private Double marketValue;
    @Expose
    @SerializedName("purchasePower")
    private Double purchasePower;
    @Expose
    @SerializedName("tradingLimit")
    private Double tradingLimit;
    @Expose
    @SerializedName("usedMargin")
    private Double usedMargin;

    /**
     * Returns the same instance on every call, so changing it through setAccId or setClientId
     * changes it for all callers.
     */
    public static TradeAccount getEmptyAccount() {
        return EmptyAccountHolder.get();
    }

    public String getAccId() {
        return accId;
    }

    public String getAccType() {
        return accType;
    }

    /**
     * Collapses accType to one letter: "m" or "M" gives "M", and anything else, including null,
     * gives "C".
     */
    public String getAccountType() {
        return "m".equalsIgnoreCase(getAccType()) ? "M" : "C";
    }

    public Double getCashBal() {
        return cashBal;
    }

    public Double getCashBalCNY() {
        return cashBalCNY;
    }

    public Double getCashBalHKD() {
        return cashBalHKD;
    }

    public Double getCashBalUSD() {
        return cashBalUSD;
    }

    public Double getCashT0() {
        return cashT0;
    }

    public Double getCashT1() {
        return cashT1;
    }

    public Double getCashT2() {
        return cashT2;
    }

    public String getCcy() {
        return ccy;
    }

    public String getClientId() {
        return clientId;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public Double getCurrentBal() {
        return currentBal;
    }

    public Double getCurrentBalAdj() {
        return currentBalAdj;
    }

    public Double getDepositAmt() {
        return depositAmt;
    }

    public Double getHoldFund() {
        return holdFund;
    }

    public Double getIpoHoldFund() {
        return ipoHoldFund;
    }

    public Double getLedgerBal() {
        return ledgerBal;
    }

    public Double getMarginValue() {
        return marginValue;
    }

    public Double getPurchasePower() {
        return purchasePower;
    }

    public Double getTradingLimit() {
        return tradingLimit;
    }

    public Double getUsedMargin() {
        return usedMargin;
    }

    public Double getWithdrawalAmt() {
        return withdrawalAmt;
    }

    /**
     * True only when client id, account id, account type and currency all match by String.equals.
     * This account's four fields and other itself must be non-null, or a NullPointerException is
     * thrown; null fields in other just yield false.
     */
    public boolean isSameAccount(TradeAccount other) {
        return clientId.equals(other.clientId) &&
                accId.equals(other.accId) &&
                accType.equals(other.accType) &&
                ccy.equals(other.ccy);
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * A null client id shows as "---". The empty placeholder has client id "", so it displays as
     * an empty string, not dashes.
     */
    public String toDisplayedString() {
        if (getClientId() == null) {
            return "---";
        }
        return getClientId();
    }

    // Shared placeholder account with empty client and account ids
    private abstract static class EmptyAccountHolder {
        /**
         * Built by createEmpty when get() first loads this holder class; JVM class initialization
         * runs that once, even with concurrent callers.
         */
        private final static TradeAccount emptyAccount = createEmpty();

        static TradeAccount get() {
            return emptyAccount;
        }

        /**
         * Only the client and account ids are set. accType, ccy and every amount stay null.
         */
        private static TradeAccount createEmpty() {
            TradeAccount tradeAccount = new TradeAccount();
            tradeAccount.setClientId("");
            tradeAccount.setAccId("");
            return tradeAccount;
        }
    }
}
