package app.session;

import gateway.BaseGatewayParams;

/**
 * Body of the maximum-quantity request of the order ticket. modifyFlag is "M" when an existing
 * order (orderId) is modified, else "N".
 */
public class MaxQtyParams extends BaseGatewayParams {

    private String sessionId;
    private String accountId;
    private String exchangeId;
    private String secId;
    private String side;
    private String orderType;
    private String price;
    private String lowerLimitPrice;
    private String stopPrice;
    private String highestBuyingPrice;
    private String modifyFlag;
    private String orderId;

    public MaxQtyParams(String sessionId, String accountId, String exchangeId, String secId, String side, String orderType,
                        String price, String lowerLimitPrice, String stopPrice, String highestBuyingPrice,
                        String modifyFlag, String orderId) {
        this.sessionId = sessionId;
        this.accountId = accountId;
        this.exchangeId = exchangeId;
        this.secId = secId;
        this.side = side;
        this.orderType = orderType;
        this.price = price;
        this.lowerLimitPrice = lowerLimitPrice;
        this.stopPrice = stopPrice;
        this.highestBuyingPrice = highestBuyingPrice;
        this.modifyFlag = modifyFlag;
        this.orderId = orderId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), sessionId, accountId, exchangeId, secId, side, orderType, price,
                lowerLimitPrice, stopPrice, highestBuyingPrice, modifyFlag, orderId, clientInfo, clientDetail};
    }
}
