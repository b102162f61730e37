/*
 * Gson-parsed holding of one security for a client account, plus a deprecated converter that
 * copies part of it into a ClientPortfolioStruct. The converter reads only the exchange, security
 * id, on-hand quantity, cost and currency. Boxed field types let absent JSON keys stay null, and
 * the converter checks each value it reads for null before copying it.
 */
package app.session;

import app.stock2.StockCodeCache;
import app.trade.ui.TradeUtil;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortfolioPosition {

    @SerializedName("clientId")
    @Expose
    private String clientId;

    @SerializedName("accId")
    @Expose
    private String accId;

    @SerializedName("accType")
    @Expose
    private String accType;

    @SerializedName("ccy")
    @Expose
    private String ccy;

    @SerializedName("exchangeId")
    @Expose
    private String exchangeId;

    @SerializedName("secId")
    @Expose
    private String secId;

    @SerializedName("onHandQty")
    @Expose
    private Integer onHandQty;

    @SerializedName("sellableQty")
    @Expose
    private Integer sellableQty;

    @SerializedName("osBuyExchQty")
    @Expose
    private Integer osBuyExchQty;

    @SerializedName("osBuyPendQty")
    @Expose
    private Integer osBuyPendQty;

    @SerializedName("osSellExchQty")
    @Expose
    private Integer osSellExchQty;

    @SerializedName("osSellPendQty")
    @Expose
    private Integer osSellPendQty;

    @SerializedName("cost")
    @Expose
    private Double cost;

    public String getCcy() {
        return ccy;
    }

    public Double getCost() {
        return cost;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public Integer getOnHandQty() {
        return onHandQty;
    }

    public String getSecId() {
        return secId;
    }

    public Integer getSellableQty() {
        return sellableQty;
    }

    @Deprecated
    public ClientPortfolioStruct toClientPortfolioStruct() {
        ClientPortfolioStruct stfPortfolio = new ClientPortfolioStruct();
        // This default only selects the prefix rules below when exchangeId is null; it is never
        // stored in the struct.
        String exchangeCode = "HKG";
        String exchangeId = getExchangeId();
        if (exchangeId != null) {
            exchangeCode = exchangeId;
            stfPortfolio.setExchangeCode(exchangeId);
        }

        String secId = getSecId();
        if (secId != null) {
            String stockCode = secId;
            // Example: exchangeId "SHA" with secId "600000" gives stock code "SH.600000", and
            // "SZ-A" prefixes "SZ." the same way. Other exchanges keep secId unchanged.
            if (exchangeCode.equals("SHA")) {
                stockCode = "SH." + stockCode;
            }
            if (exchangeCode.equals("SZ-A")) {
                stockCode = "SZ." + stockCode;
            }
            // For "US", the raw id is stored as the US code and the stock code becomes the value
            // StockCodeCache.getUSMSCode returns for it, so the struct holds both forms.
            if (exchangeCode.equals("US")) {
                stfPortfolio.setStockUSCode(stockCode);
                stockCode = StockCodeCache.getUSMSCode(stockCode);
            }
            stfPortfolio.setStockCode(stockCode);
        }

        Integer onHandQty = getOnHandQty();
        if (onHandQty != null) {
            // Quantity here and cost below are formatted to strings by TradeUtil before storing; a
            // null leaves that struct field unset.
            String onHandQtyAmt = TradeUtil.getFormattedQty(onHandQty);
            stfPortfolio.setStockOnHand(onHandQtyAmt);
        }

        Double cost = getCost();
        if (cost != null) {
            String avgPrice = TradeUtil.getFormattedPrice(cost);
            stfPortfolio.setAvgPrice(avgPrice);
        }

        String ccy = getCcy();
        // Currency is the one field the converter always sets: a null ccy is stored as an empty
        // string.
        if (ccy != null) {
            stfPortfolio.setCurrency(ccy);
        }
        else {
            stfPortfolio.setCurrency("");
        }
        return stfPortfolio;
    }
}
