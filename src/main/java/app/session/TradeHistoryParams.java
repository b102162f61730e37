/*
 * Collects filters, paging and sorting for a trade-history request and flattens them into a
 * positional string array for the gateway. Every value is kept exactly as given; no date, page
 * number or sort flag is validated or defaulted here.
 */
package app.session;

import gateway.BaseGatewayParams;

public class TradeHistoryParams extends BaseGatewayParams {
    private String sessionId;
    private String dateFrom;
    private String dateTo;
    private String clientId;
    private String exchangeCode;
    private String secId;
    private String page;
    private String pageSize;
    /**
     * The only non-String field, so it is the one value converted when the array is built.
     */
    private Integer sortCol;
    private String sortAsc;


    public TradeHistoryParams(String sessionId, String dateFrom, String dateTo, String clientId, String exchangeCode, String secId, String page, String pageSize, Integer sortCol, String sortAsc) {
        this.sessionId = sessionId;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.clientId = clientId;
        this.exchangeCode = exchangeCode;
        this.secId = secId;
        this.page = page;
        this.pageSize = pageSize;
        this.sortCol = sortCol;
        this.sortAsc = sortAsc;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getPage() {
        return page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getSecId() {
        return secId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSortAsc() {
        return sortAsc;
    }

    public Integer getSortCol() {
        return sortCol;
    }


    /**
     * The receiver reads by position, so this order must not change: timestamp, session, dates,
     * client, exchange, security, page, page size, sort column, sort direction. String.valueOf on
     * the Integer turns 3 into "3" and a null sortCol into the text "null", while null String
     * fields stay null elements.
     */
    @Override
    public String[] toRequestParameterArray() {
        return new String[] {
                BaseGatewayParams.getTimestamp(),
                getSessionId(),
                getDateFrom(),
                getDateTo(),
                getClientId(),
                getExchangeCode(),
                getSecId(),
                getPage(),
                getPageSize(),
                String.valueOf(getSortCol()),
                getSortAsc() };
    }
}
