package app.session;

import app.trade.model.TradeExecution;
import app.trade.ui.TradeUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fill as read by Gson from the JSON keys named in SerializedName. Boxed fields are null when
 * a key is absent.
 */
public class PortfolioGridAdapter {

    @Expose
    @SerializedName("accId")
    private String accId;
    @Expose
    @SerializedName("accType")
    private String accType;
    @Expose
    @SerializedName("brokerId")
    private String brokerId;
    @Expose
    @SerializedName("cancel")
    private String cancel;
    @Expose
    @SerializedName("ccy")
    private String ccy;
    @Expose
    @SerializedName("clientId")
    private String clientId;
    @Expose
    @SerializedName("counterBrokerId")
    private String counterBrokerId;
    @Expose
    @SerializedName("exchFillTime")
    private String exchFillTime;
    @Expose
    @SerializedName("exchangeId")
    private String exchangeId;
    @Expose
    @SerializedName("fillPrice")
    private Double fillPrice;
    @Expose
    @SerializedName("fillQty")
    private Integer fillQty;
    @Expose
    @SerializedName("fillTime")
    private String fillTime;
    @Expose
    @SerializedName("origOrderId")
    private String origOrderId;
    @Expose
    @SerializedName("orderSide")
    private String orderSide;
    @Expose
    @SerializedName("secId")
    private String secId;
    @Expose
    @SerializedName("tradeRef")
    private String tradeRef;
    @Expose
    @SerializedName("transferFlag")
    private String transferFlag;
    @Expose
    @SerializedName("transferParentFlag")
    private String transferParentFlag;
    @Expose
    @SerializedName("bookInFlag")
    private String bookInFlag;
    @Expose
    @SerializedName("fillTimeNanos")
    private Integer fillTimeNanos;
    @Expose
    @SerializedName("exchFillTimeNanos")
    private Integer exchFillTimeNanos;

    public String getCcy() {
        return ccy;
    }

    public String getExchFillTime() {
        return exchFillTime;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public Double getFillPrice() {
        return fillPrice;
    }

    public Integer getFillQty() {
        return fillQty;
    }

    public String getFillTime() {
        return fillTime;
    }

    public String getOrigOrderId() {
        return origOrderId;
    }

    public String getOrderSide() {
        return orderSide;
    }

    public String getSecId() {
        return secId;
    }

    public String getTradeRef() {
        return tradeRef;
    }

    /**
     * Copies only non-null fields into a new TradeExecution, so absent values keep whatever
     * defaults TradeExecution has.
     */
    @Deprecated
    public TradeExecution toTradeHistStruct() {
        TradeExecution tradeHist = new TradeExecution();

        String orderSide = getOrderSide();
        if (orderSide != null) {
            tradeHist.setOrderSide(orderSide);
        }

        String secId = getSecId();
        String exchangeId = getExchangeId();

        if (secId != null) {
            // Shanghai and Shenzhen codes get a market prefix
            if (exchangeId != null) {
                // Example: secId "600000" with exchangeId "SHA" becomes "SH.600000". Any other
                // exchange, or a null one, leaves the code unchanged.
                if (exchangeId.equals("SHA")) {
                    secId = "SH." + secId;
                }

                if (exchangeId.equals("SZ-A")) {
                    secId = "SZ." + secId;
                }
            }
            tradeHist.setStockCode(secId);
        }

        Double fillPrice = getFillPrice();
        if (fillPrice != null) {
            // Price and quantity are stored as display strings from TradeUtil, not as
            // numbers.
            tradeHist.setExePrice(TradeUtil.getFormattedPrice(fillPrice));
        }

        Integer fillQty = getFillQty();
        if (fillQty != null) {
            tradeHist.setTradeQty(TradeUtil.getFormattedQty(fillQty));
        }

        String fillTime = getFillTime();
        if (fillTime != null) {
            tradeHist.setOrderDatetime(fillTime);
        }

        String exchFillTime = getExchFillTime();
        if (exchFillTime != null) {
            tradeHist.setExeTime(exchFillTime);
        }

        String origOrderId = getOrigOrderId();
        if (origOrderId != null) {
            tradeHist.setRefNumber(origOrderId);
        }

        String tradeRef = getTradeRef();
        if (tradeRef != null) {
            tradeHist.setTradeRef(tradeRef);
        }

        // The "HKG" default is applied only after the prefix step, so it never adds a prefix. The
        // exchange code is always set.
        if (exchangeId == null) {
            exchangeId = "HKG";
        }
        tradeHist.setExchangeCode(exchangeId);

        String ccy = getCcy();
        if (ccy != null) {
            tradeHist.setCurrency(ccy);
        }

        return tradeHist;
    }
}
