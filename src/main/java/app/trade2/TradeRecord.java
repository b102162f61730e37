package app.trade2;

/**
 * One trade: code, bid/ask flag, price, time, volume, turnover, transaction type and transaction
 * number, each with a setter. Natural order is by transaction number, which TradeSummary relies on
 * when it sorts and merges batches. The constructor leaves nothing null: strings are empty, price,
 * volume and turnover are 0, and transNo is -1, so a record never given a number sorts before
 * numbered ones.
 */
public class TradeRecord implements Comparable {
    private String code;
    private String bidAskFlg;
    private Integer price;
    private String time;
    private Long volume;
    private Long turnover;
    private String transType;
    private Integer transNo;

    public TradeRecord() {
        this.code = "";
        this.bidAskFlg = "";
        // Both volume and turnover get the same 0L through chained assignment.
        this.turnover = volume = 0L;
        this.price = 0;
        this.transType="";
        this.time = "";
        transNo = -1;
    }

     @Override
    public int compareTo(Object other){
        return getTransNo().compareTo(((TradeRecord)other).getTransNo());
    }
    public String getBidAskFlg() {
        return bidAskFlg;
    }



    public Integer getPrice() {
        return price;
    }


    public String getTime() {
        return time;
    }


    public Integer getTransNo() {
        return transNo;
    }

    public String getTransType() {
        return transType;
    }

    public Long getTurnover() {
        return turnover;
    }

    public Long getVolume() {
        return volume;
    }

    public void setBidAskFlg(String bidAskFlg) {
        this.bidAskFlg = bidAskFlg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTransNo(Integer transNo) {
        this.transNo = transNo;
    }



    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setTurnover(Long turnover) {
        this.turnover = turnover;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }
}
