/*
 * Running totals for block trades. Turnover is split by bid and ask and by AM and PM, beside an
 * overall turnover and volume. The constructor sets all six counters to 0, and only the update
 * methods change them afterwards. Each update adds a signed delta to one counter, so totals may go
 * down. No counter is derived from the others, so callers must update the overall figures
 * themselves.
 */
package app.trade2;

public class BlockTradeSummary {
    private Long bidAMTurnover;
    private Long bidPMTurnover;
    private Long askAMTurnover;
    private Long askPMTurnover;
    private Long allTurnover;
    private Long allVolume;

    public BlockTradeSummary(){
        this.bidAMTurnover = 0L;
        this.bidPMTurnover = 0L;
        this.askAMTurnover = 0L;
        this.askPMTurnover = 0L;
        this.allTurnover = 0L;
        this.allVolume = 0L;
    }

    public Long getAllTurnover() {
        return allTurnover;
    }

    public Long getAllVolume() {
        return allVolume;
    }

    public Long getAskAMTurnover() {
        return askAMTurnover;
    }

    public Long getAskPMTurnover() {
        return askPMTurnover;
    }

    public Long getBidAMTurnover() {
        return bidAMTurnover;
    }

    public Long getBidPMTurnover() {
        return bidPMTurnover;
    }

    /**
     * A null counter is treated as 0 before adding. A null delta throws NullPointerException on
     * unboxing, and Long addition wraps on overflow.
     */
    public void updateAllTurnover(Long delta){
        if(this.allTurnover == null) this.allTurnover = 0L;
        this.allTurnover += delta;
    }

    public void updateAllVolume(Long delta){
        if(this.allVolume == null) this.allVolume = 0L;
        this.allVolume += delta;
    }

    public void updateAskAMTurnover(Long delta){
        if(this.askAMTurnover == null) this.askAMTurnover = 0L;
        this.askAMTurnover += delta;
    }

    public void updateAskPMTurnover(Long delta){
        if(this.askPMTurnover == null) this.askPMTurnover = 0L;
        this.askPMTurnover += delta;
    }

    public void updateBidAMTurnover(Long delta){
        if(this.bidAMTurnover == null) this.bidAMTurnover = 0L;
        this.bidAMTurnover += delta;
    }

    public void updateBidPMTurnover(Long delta){
        if(this.bidPMTurnover == null) this.bidPMTurnover = 0L;
        this.bidPMTurnover += delta;
    }

}
